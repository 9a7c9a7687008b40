package com.jalmetix.adgallery;

/**
 * Fetches the next page off the main thread (started by startLoadMore); with no network none is asked for.
 */
final class NextPageLoadThread extends Thread {
	final SearchResultPage owner;

	NextPageLoadThread(SearchResultPage owner) {
		this.owner = owner;
	}

	public void run() {
		if (AdConfig.getInstance().noNetwork.equals(owner.uiHelper.getNetworkType(owner.activity))) {
			new PageHandler(owner).sendEmptyMessage(-22);
		} else {
			owner.loadNextPage();
		}
	}
}
