/*
 * Closes the given activity when the title bar's return button is clicked.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's return button: closes the page.
 */
final class ReturnClickListener implements View.OnClickListener {
	final Activity activity;

	/**
	 * Uses the activity held by the SearchResultPage.
	 */
	ReturnClickListener(SearchResultPage owner) {
		this(owner.activity);
	}

	ReturnClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
