/*
 * Downloads both images on this thread in the logoIcon mode and builds the selector through the
 * loader's helper. It then posts the background change through the loader's handler, so the button
 * is only touched on that handler's thread.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * Fetches a button's up and down images and puts them on it as a selector.
 */
final class ButtonImageLoadThread extends Thread {
	final NetworkBitmapLoader loader;
	final String up;
	final String down;
	final Button button;

	ButtonImageLoadThread(NetworkBitmapLoader loader, String up, String down, Button button) {
		this.loader = loader;
		this.up = up;
		this.down = down;
		this.button = button;
	}

	@Override
	public void run() {
		String mode = AdConfig.getInstance().logoIcon;
		Bitmap upImage = loader.downloadAndDecode(up, mode);
		Bitmap downImage = loader.downloadAndDecode(down, mode);
		final StateListDrawable selector = loader.helper.createSelectorDrawableFromDrawables(
				upImage == null ? null : new BitmapDrawable(upImage), downImage == null ? null : new BitmapDrawable(downImage));
		// When no selector comes back, nothing is posted and the button keeps its current
		// background.
		if (selector != null) {
			loader.handler.post(new Runnable() {
				public void run() {
					button.setBackgroundDrawable(selector);
					button.invalidate();
				}
			});
		}
	}
}
