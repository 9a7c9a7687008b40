package com.jalmetix.adgallery;

/**
 * Fetches the first page off the main thread; with no network none is asked for and the page shows so.
 */
final class OpenPageThread extends Thread {
	final SearchResultPage owner;

	OpenPageThread(SearchResultPage owner) {
		this.owner = owner;
	}

	public void run() {
		if (AdConfig.getInstance().noNetwork.equals(owner.uiHelper.getNetworkType(owner.activity))) {
			new PageHandler(owner).sendEmptyMessage(-11);
		} else {
			owner.loadFirstPage();
		}
	}
}
