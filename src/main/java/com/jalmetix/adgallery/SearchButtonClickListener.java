/*
 * On each click, calls the page's AdUtils.openActivity with the page's activity and the code "28";
 * bindViews attaches it to a title-bar layout.
 */
package com.jalmetix.adgallery;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
	
	/**
	 * The Search Button Click listener Constructor.
	 */
	SearchButtonClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void onClick(View v) {
		owner.uiHelper.openActivity(owner.activity, "28");
	}
}
