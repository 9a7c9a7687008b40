package com.jalmetix.common.views;

import android.app.Activity;

/**
 * Base of the app shop's pages.
 */
public class BaseActivity extends Activity {
}
