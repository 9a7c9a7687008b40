/*
 * On each click, calls the page's AdUtils.openActivity with the page's activity and the code "25";
 * bindViews attaches it to a title-bar layout.
 */
package com.jalmetix.adgallery;

import android.view.View;

final class DownloadButtonClickListener implements View.OnClickListener {
	
	/**
	 * The Download Button Click listener Constructor.
	 */
	DownloadButtonClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void onClick(View v) {
		owner.uiHelper.openActivity(owner.activity, "25");
	}
}
