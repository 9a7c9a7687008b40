package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends the first page's shown ad ids from a worker thread. The looper is quit before loop(), so
 * the thread ends afterwards.
 */
final class LoadMoreReportThread extends Thread {
	
	/**
	 * The Load More Report Thread Constructor.
	 */
	LoadMoreReportThread(SearchResultPage owner, List records) {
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
