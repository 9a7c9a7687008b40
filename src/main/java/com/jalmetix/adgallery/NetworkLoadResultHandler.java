/*
 * Runs on the thread that created it and passes a NetworkLoadThread's bitmap, null on failure, to
 * the callback with the requested image path.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class NetworkLoadResultHandler extends Handler {
    final NetworkBitmapLoader loader;
    final BitmapCallback callback;
    final String url;

    NetworkLoadResultHandler(NetworkBitmapLoader loader, BitmapCallback callback, String imagePath) {
        this.loader = loader;
        this.callback = callback;
        this.url = imagePath;
    }

    @Override
    public void handleMessage(Message message) {
        this.callback.onLoaded((Bitmap)message.obj, this.url);
    }
}
