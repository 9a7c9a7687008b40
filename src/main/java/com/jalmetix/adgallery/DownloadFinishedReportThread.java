/*
 * Sends the finished-download report for one task on its own thread, using the task's context. The
 * looper is prepared for the report call and quit before loop(), so loop() returns at once and the
 * thread ends.
 */
package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

final class DownloadFinishedReportThread extends Thread {

	final FileDownloader downloader;
	final DownloadTask task;
	final List reports;

	DownloadFinishedReportThread(FileDownloader downloader, DownloadTask task, List reports) {
		this.downloader = downloader;
		this.task = task;
		this.reports = reports;
	}

	public void run() {
		Looper.prepare();

		downloader.fileHelper.reportList(task.getContext(), this.reports);

		Looper.myLooper().quit();
		Looper.loop();
	}

}
