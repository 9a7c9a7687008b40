/*
 * Adds a "HomeExit" flag of true to every saved state of the app shop's pages.
 */
package com.jalmetix.common.views;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app shop's pages.
 */
public class BaseActivity extends Activity {
	//保存当前视图
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Added after super has saved the view state, so every bundle saved by a subclass carries
		// this flag.
		outState.putBoolean("HomeExit", true);
	}
}
