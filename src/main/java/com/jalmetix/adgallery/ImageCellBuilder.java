package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Builds one image cell for ImageAdapter: a screenshot in the detail page's grid, or a
 * full-screen image in the big image gallery.
 */
public class ImageCellBuilder {
	private Activity activity;
	private ImageView imageView;

	public ImageCellBuilder(Activity activity) {
		this.activity = activity;
	}

	public View createView(String pageType) {
		LinearLayout frame = new LinearLayout(activity);
		imageView = new ImageView(activity);
		if (AdConfig.getInstance().detailClickPage.equals(pageType)) {
			frame.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			float density = activity.getResources().getDisplayMetrics().density;
			frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.setPadding(4, 4, 4, 4);
			frame.addView(imageView, new LinearLayout.LayoutParams((int) (100 * density), (int) (160 * density)));
		}
		return frame;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
