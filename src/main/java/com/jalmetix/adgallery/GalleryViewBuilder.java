package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Builds one banner cell: a full-size image inside a frame (the frame carries the holder tag,
 * the image its URL tag).
 */
public class GalleryViewBuilder {
	private Activity activity;
	private ImageView icon;

	public GalleryViewBuilder(Activity activity) {
		this.activity = activity;
	}

	public View build() {
		LinearLayout frame = new LinearLayout(activity);
		frame.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		icon = new ImageView(activity);
		frame.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return frame;
	}

	public ImageView getIcon() {
		return icon;
	}
}
