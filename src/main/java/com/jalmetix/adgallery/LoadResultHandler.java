/*
 * Delivers a CachedBitmapLoader result to its callback on the thread that created this handler,
 * passing the message's bitmap, possibly null, with the path the load was for.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class LoadResultHandler extends Handler {
    final CachedBitmapLoader loader;
    final BitmapCallback callback;
    final String url;

    LoadResultHandler(CachedBitmapLoader loader, BitmapCallback callback, String imagePath) {
        this.loader = loader;
        this.callback = callback;
        this.url = imagePath;
    }

    @Override
    public void handleMessage(Message message) {
        this.callback.onLoaded((Bitmap)message.obj, this.url);
    }
}
