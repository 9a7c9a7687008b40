/*
 * On each gallery timer tick, reads the task's gallery, count and position. It posts either the
 * advance runnable or the reset runnable to the task's Handler, so selection changes run on that
 * handler's thread, not the timer thread.
 */
package com.jalmetix.adgallery;

import android.os.Handler;

import com.jalmetix.common.component.JZADGallery;

final class GalleryTickCallback implements TimerHandler {
    final GalleryTimer galleryTimer;

    GalleryTickCallback(GalleryTimer timer) {
        this.galleryTimer = timer;
    }

    @Override
    public void onTimer(String id, Object obj) {
        GalleryRotationTask task = (GalleryRotationTask) obj;
        if (task != null) {
            JZADGallery gallery = task.getGallery();
            int count = task.getCount();
            int position = task.getPosition();
            Handler handler = task.getHandler();
            // Example with count 5: positions 0 to 4 advance, and a stored 5 resets.
            if (position < count) {
                handler.post(new GalleryAdvanceRunnable(this, position, count, gallery, task));
            } else {
                handler.post(new GalleryResetRunnable(this, gallery, task));
            }
        }
    }
}
