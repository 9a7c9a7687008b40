/*
 * Posted to the UI handler after repeated download errors: it resets the error count, clicks the
 * progress bar and secondary button to restore their state, unregisters the task and shows a
 * toast.
 */
package com.jalmetix.adgallery;

import android.widget.Toast;

final class NetworkErrorNotifier implements Runnable {

	final FileDownloader downloader;
	final DownloadTask task;

	NetworkErrorNotifier(FileDownloader downloader, DownloadTask task) {
		this.downloader = downloader;
		this.task = task;
	}
	
	public void run() {
		//网络错误，再点一次，恢复原样
		task.setErrorTimes(0);
		task.getProgressBar().performClick();

		if (task.getSecondaryButton() != null) {
			task.getSecondaryButton().performClick();
		}
		
		TaskRegistry.downloadTasks.remove(task.getUrl());

		Toast.makeText(task.getContext(), "网络不稳定,请稍后继续下载", Toast.LENGTH_LONG).show();
	}

}
