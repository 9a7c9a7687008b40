/*
 * Selects the gallery's first item and sets the task's stored position back to 0, restarting the
 * rotation.
 */
package com.jalmetix.adgallery;

import com.jalmetix.common.component.JZADGallery;

final class GalleryResetRunnable implements Runnable {
    final GalleryTickCallback callback;
    final JZADGallery gallery;
    final GalleryRotationTask task;

    GalleryResetRunnable(GalleryTickCallback callback, JZADGallery gallery, GalleryRotationTask task) {
        this.callback = callback;
        this.gallery = gallery;
        this.task = task;
    }

    @Override
    public void run() {
        this.gallery.setSelection(0);
        this.task.setPosition(0);
    }
}
