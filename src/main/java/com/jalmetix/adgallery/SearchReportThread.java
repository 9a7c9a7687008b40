package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends the shown ad ids from a worker thread. The looper lets the call use Handlers here; it is
 * quit before loop(), so the thread ends once the call returns.
 */
final class SearchReportThread extends Thread {
	
	/**
	 * The Search Report Thread Constructor.
	 */
	SearchReportThread(SearchResultPage owner, List records) {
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
