package com.jalmetix.adgallery;

/**
 * Told by JZADGallery.onFling that a rotation task is dropped; the owner stops that rotation.
 */
public interface GalleryCancelCallback {
	void onCancel(String taskId);
}
