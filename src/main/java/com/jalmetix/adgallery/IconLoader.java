package com.jalmetix.adgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads icons into list rows through NetworkBitmapLoader. A loaded image goes only to views still
 * tagged with its URL; flush() drops the loads still pending.
 */
public class IconLoader {
	private Activity activity;
	private NetworkBitmapLoader loader;
	private AdUtils helper = new AdUtils();
	private final Map<String, List<ImageView>> pending = new HashMap<String, List<ImageView>>();

	public IconLoader(Activity activity) {
		this.activity = activity;
		this.loader = new NetworkBitmapLoader(activity);
	}

	public void loadImage(final String url, ImageView view, String mode) {
		view.setTag(url);
		Bitmap bitmap = loader.loadImage(url, mode, new BitmapCallback() {
			public void onLoaded(Bitmap loaded, String imagePath) {
				List<ImageView> views;
				synchronized (pending) {
					views = pending.remove(imagePath);
				}
				for (int i = 0; loaded != null && views != null && i < views.size(); i++) {
					if (imagePath.equals(views.get(i).getTag())) {
						views.get(i).setImageBitmap(loaded);
					}
				}
			}
		});
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(helper.getDrawableId(activity, "jzad_30_icon_bigimg"));
		if (StringUtils.isNonEmptyText(url)) {
			synchronized (pending) {
				List<ImageView> views = pending.get(url);
				if (views == null) {
					views = new ArrayList<ImageView>();
					pending.put(url, views);
				}
				views.add(view);
			}
		}
	}

	public void flush() {
		synchronized (pending) {
			pending.clear();
		}
	}
}
