/*
 * Tracks scrolling of the result list. onScroll stores the index of the last visible row in the
 * page, and touch scrolling or a fling pauses the bitmap loader. Going idle resumes the loader for
 * the visible range and may start the next-page load.
 */
package com.jalmetix.adgallery;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ResultScrollListener implements OnScrollListener {
	
	/**
	 * The Result Scroll listener Constructor.
	 */
	ResultScrollListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void reportVisibleRange() {
		// Example: with rows 5 to 12 visible in a 20-item adapter, the range is 4 to 12. A last
		// index past the adapter count, such as the footer row, is clamped to the count.
		int visibleFirst = owner.resultList.getFirstVisiblePosition() - 1;
		int visibleLast = owner.resultList.getLastVisiblePosition();
		if (visibleLast >= owner.resultAdapter.getCount()) {
			visibleLast = owner.resultAdapter.getCount();
		}
		
		owner.bitmapLoader.setSizeRange(visibleFirst, visibleLast);
		owner.bitmapLoader.resume();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		owner.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int totalCount = owner.resultAdapter.getCount();
		switch(scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			reportVisibleRange();
			
			// With 20 items plus the footer, the footer row has index 20, so bringing it into view
			// while state is 1 starts the next load.
			if (owner.lastVisiblePosition == totalCount && owner.state == 1) {
				owner.loadMoreButton.setText("正在加载中. . .");
				owner.loadMoreProgress.setVisibility(View.VISIBLE);
				owner.startLoadMore();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			// Pauses image loading while the list moves. The idle state resumes it through
			// reportVisibleRange.
			owner.bitmapLoader.pause();
			break;
		}
	}

}
