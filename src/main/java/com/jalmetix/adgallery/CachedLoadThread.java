/*
 * Loads one image through the loader's cache on its own thread, stores it in BitmapCache.bitmaps
 * under its URL and sends it as msg.obj to the given handler.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CachedLoadThread extends Thread {
    final CachedBitmapLoader loader;
    final String url;
    final Handler handler;

    CachedLoadThread(CachedBitmapLoader loader, String imagePath, Handler handler) {
        this.loader = loader;
        this.url = imagePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = this.loader.downloadToCache(this.url);
        if(BitmapCache.bitmaps != null) {
            BitmapCache.bitmaps.put(this.url, new WeakReference<Bitmap>(bitmap));
        }

        // The message is sent whatever the result, so if downloadToCache returns null the handler
        // gets a null obj and the map holds an empty reference.
        Message msg = new Message();
        msg.obj = bitmap;
        this.handler.sendMessage(msg);
    }
}
