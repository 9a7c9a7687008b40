/*
 * Handler for the footer button: it swaps in the loading text, shows the progress bar, then starts
 * the next-page fetch through startLoadMore.
 */
package com.jalmetix.adgallery;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	
	/**
	 * The Load More Click listener Constructor.
	 */
	LoadMoreClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void onClick(View v) {
		owner.loadMoreButton.setText("正在加载中. . .");
		owner.loadMoreProgress.setVisibility(View.VISIBLE);
		owner.startLoadMore();
	}
}
