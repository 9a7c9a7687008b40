/*
 * Builds the big image page from layout jzad_30_2_bigimg and fills its gallery from BigImageState.
 * createView must run before loadData, because loadData uses the gallery that createView sets.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;

import com.jalmetix.common.component.JZADGallery;

import java.util.ArrayList;

/**
 * Full-screen gallery of BigImageState.imageList opened at BigImageState.position; a tap closes the page.
 * JZADPushBigimgActivity uses it with its own tap listener.
 */
public class BigImageView {
	Activity activity;
	public JZADGallery gallery;
	public ImageAdapter adapter;
	private AdUtils helper = new AdUtils();

	public BigImageView(Activity activity) {
		this.activity = activity;
	}

	public View createView() {
		View rootView = helper.inflateLayout(activity, "jzad_30_2_bigimg");
		gallery = (JZADGallery) helper.findViewByName(activity, "jzad_30_2_BigGallery", rootView);
		BigImageState state = BigImageState.getInstance();
		// A null imageList falls back to an empty list, so the adapter never gets null.
		adapter = new ImageAdapter(activity, state.imageList != null ? state.imageList : new ArrayList(),
				AdConfig.getInstance().detailClickPage, null, gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new FinishItemClickListener(adapter));
		return rootView;
	}

	public void loadData() {
		// The position is applied after the adapter is set, so the gallery opens on that image
		// rather than on the first.
		gallery.setSelection(BigImageState.getInstance().position);
	}
}
