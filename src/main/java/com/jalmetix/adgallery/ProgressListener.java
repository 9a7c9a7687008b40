/*
 * Receives the running downloaded-byte total on each 500 ms poll in FileDownloader.download.
 */
package com.jalmetix.adgallery;

/**
 * 下载进度回调接口
 */
public interface ProgressListener {
	public void onProgress(int downloadedBytes);
}
