/*
 * Receives an image loaded on another thread, possibly null, with the path it was requested for.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap, String imagePath);
}
