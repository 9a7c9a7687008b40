package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends the click record from a worker thread. The looper is quit before loop(), so the thread
 * ends after the call returns.
 */
final class ItemReportThread extends Thread {
	
	/**
	 * The Item Report Thread Constructor.
	 */
	ItemReportThread(ResultItemClickListener owner, List records) {
		this.owner = owner;
		this.records = records;
	}
	
	final ResultItemClickListener owner;
	final List records;
	
	public void run() {
		Looper.prepare();
		owner.owner.uiHelper.reportAds(owner.owner.activity, records);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
