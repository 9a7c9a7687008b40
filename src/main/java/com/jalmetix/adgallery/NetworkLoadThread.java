/*
 * Runs one NetworkBitmapLoader.downloadAndDecode off the calling thread and records the result in
 * the TaskRegistry map matching its type. It then sends the bitmap to the result handler.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class NetworkLoadThread extends Thread {
    final NetworkBitmapLoader loader;
    final String url;
    final String type;
    final Handler handler;

    NetworkLoadThread(NetworkBitmapLoader loader, String imagePath, String type, Handler handler) {
        this.loader = loader;
        this.url = imagePath;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = this.loader.downloadAndDecode(this.url, this.type);
        // A null result is still wrapped and stored; loadImage treats an empty reference as a miss
        // and loads again. Types other than logo and big image are not cached.
        if(this.type.equals(AdConfig.getInstance().logoIcon) && TaskRegistry.logoIcons != null) {
            TaskRegistry.logoIcons.put(this.url, new WeakReference(bitmap));
        } else if((this.type.equals(AdConfig.getInstance().bigImg) || this.type.equals(AdConfig.getInstance().bigImgBig)) && TaskRegistry.bigImages != null) {
            TaskRegistry.bigImages.put(this.url, new WeakReference(bitmap));
        }

        Message msg = new Message();
        msg.obj = bitmap;
        this.handler.sendMessage(msg);
    }
}
