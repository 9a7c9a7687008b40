package com.jalmetix.adgallery;

import android.view.View;

/**
 * The title bar's return button: closes the page.
 */
final class ReturnClickListener implements View.OnClickListener {
	final SearchResultPage owner;

	ReturnClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.activity.finish();
	}
}
