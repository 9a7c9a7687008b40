/*
 * Opens a full-screen gallery of a push's images, in which tapping an image opens its link.
 */
package com.jalmetix.push.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.adgallery.BigImageView;
import com.jalmetix.adgallery.OpenUrlItemClickListener;

/**
 * Full-screen gallery of a push's images (BigImageState); a tap opens the image's link.
 */
public class JZADPushBigimgActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		BigImageView page = new BigImageView(this);
		setContentView(page.createView());
		// The listener goes on after createView has made the gallery and adapter, and before
		// loadData fills them.
		page.gallery.setOnItemClickListener(new OpenUrlItemClickListener(page.adapter));
		page.loadData();
	}
}
