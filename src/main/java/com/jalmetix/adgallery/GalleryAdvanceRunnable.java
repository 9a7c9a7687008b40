/*
 * Moves the gallery one item forward on the handler's thread, wrapping the selection to 0 when the
 * next index equals count.
 */
package com.jalmetix.adgallery;

import com.jalmetix.common.component.JZADGallery;

final class GalleryAdvanceRunnable implements Runnable {
    final GalleryTickCallback callback;
    final int count;
    final JZADGallery gallery;
    final int position;
    final GalleryRotationTask task;

    GalleryAdvanceRunnable(GalleryTickCallback callback, int position, int count, JZADGallery gallery, GalleryRotationTask task) {
        this.callback = callback;
        this.position = position;
        this.count = count;
        this.gallery = gallery;
        this.task = task;
    }

    @Override
    public void run() {
        int index = this.position + 1;
        if (index == this.count) {
            this.gallery.setSelection(0);
        } else {
            this.gallery.setSelection(index);
        }
        // The index is stored unwrapped. Example: position 4 with count 5 selects 0 but stores 5,
        // so the next tick posts the reset runnable.
        this.task.setPosition(index);
    }
}
