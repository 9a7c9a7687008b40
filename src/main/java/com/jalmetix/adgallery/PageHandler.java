package com.jalmetix.adgallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the outcome of a page fetch to the page on the main thread: 11/-11 first page, 22/-22 next page.
 */
final class PageHandler extends Handler {
	final SearchResultPage owner;

	PageHandler(SearchResultPage owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			owner.onFirstPageResult("succ");
			break;
		case -11:
			owner.onFirstPageResult("fail");
			break;
		case 22:
			owner.onLoadMoreResult("succ");
			break;
		case -22:
			owner.onLoadMoreResult("fail");
			break;
		}
	}
}
