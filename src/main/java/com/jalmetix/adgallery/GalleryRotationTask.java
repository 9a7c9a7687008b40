package com.jalmetix.adgallery;

import android.os.Handler;

import com.jalmetix.common.component.JZADGallery;

/**
 * Banner rotation task: the gallery, its item count and the shown position. GalleryTimer stores
 * the timer id; ticks run on the handler's thread.
 */
public class GalleryRotationTask {
	private JZADGallery gallery;
	private int count;
	private volatile int position;
	private Handler handler;
	private String timerId;
	private GalleryCancelCallback callback;

	public GalleryRotationTask(JZADGallery gallery, int count, Handler handler, GalleryCancelCallback callback) {
		this.gallery = gallery;
		this.count = count;
		this.handler = handler;
		this.callback = callback;
	}

	public JZADGallery getGallery() {
		return gallery;
	}

	public int getCount() {
		return count;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setTimerId(String timerId) {
		this.timerId = timerId;
	}

	public String getTaskId() {
		return timerId;
	}

	public GalleryCancelCallback getCallback() {
		return callback;
	}
}
