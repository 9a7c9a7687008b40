package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends the first page's shown ad ids from a worker thread. The looper is quit before loop(), so
 * the thread ends afterwards.
 */
final class FirstPageReportThread extends Thread {
	
	/**
	 * The First Page Report Thread Constructor.
	 */
	FirstPageReportThread(SearchResultPage owner, List records) {
		this.owner = owner;
		this.records = records;
	}
	
	final SearchResultPage owner;
	final List records;
	
	public void run() {
		Looper.prepare();
		owner.uiHelper.submitAppList(owner.activity, records);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
