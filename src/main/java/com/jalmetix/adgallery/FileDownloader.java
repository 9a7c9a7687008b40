/*
 * Fetches a remote file's length, splits it into threadCount blocks and coordinates the
 * DownloadThreads writing into one file in the download directory. The constructor probes the URL,
 * sizes the progress bar and, unless a finished record exists, loads saved per-thread offsets from
 * ActionLogger. download() then starts threads for unfinished blocks, polls them every 500 ms,
 * restarts failed ones, and on completion records it, opens the installer and reports. Threads
 * call back through addDownloaded, putProgress and saveRecord, so progressMap (thread index from 1
 * to absolute offset) and downloadedBytes are shared with the polling thread.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载器
 */
public class FileDownloader {

	AdUtils fileHelper = new AdUtils();

	/**
	 * 线程数
	 */
	public int threadCount = 1;

	private String tag = "FileDownloader";

	private File targetFile;

	private int downloadedBytes = 0;

	/**
	 * 文件总长度 步长
	 */
	private int totalSize = 0, blockSize;

	private URL url;

	/**
	 * 本地保存文件名
	 */
	private String fileName;

	/**保存下载的每一个线程的进度*/ 
	private ConcurrentHashMap<Integer, Integer> progressMap = new ConcurrentHashMap<Integer, Integer>();

	private int connectTimeout = 3000;

	private ActionLogger database;

	private DownloadThread[] threads;

	private boolean valid = true;
	private boolean resumed = false;
	private boolean loadedFromRecord = false;

	/**
	 * 文件下载
	 */
	public FileDownloader(DownloadTask task) {
		database = new ActionLogger(task.getContext());
		File downloadDir = new File(fileHelper.getDownloadDir());

		try {
			// With an empty URL the constructor returns before url, threads or totalSize are set.
			if (!StringUtils.isNonEmptyText(task.getUrl())) {
				return;
			}

			url = new URL(task.getUrl());

			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}

			threads = new DownloadThread[threadCount];

			HttpURLConnection downloadConn = (HttpURLConnection) url
					.openConnection();

			downloadConn.setRequestMethod("GET");
			downloadConn.setConnectTimeout(connectTimeout);
			downloadConn.setRequestProperty("User-Agent", "jzad_sdk_android");

			// Only HTTP 200 with a positive Content-Length keeps the downloader valid; an unknown
			// length (-1) or 0 marks it invalid.
			if (downloadConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				totalSize = downloadConn.getContentLength();

				if (totalSize <= 0) {
					valid = false;
				}
				if (valid) {
					fileName = fileHelper.getApkFileName(task.getUrl());
					// 文件大小
					task.getProgressBar().setMax(totalSize);
					task.getProgressBar().setFileName(fileName);

					// 保存文件
					targetFile = new File(downloadDir, fileName);

					// A finished-download record sets resumed and skips loading progress, so
					// downloadedBytes stays 0 here.
					if (database.queryDownloaded(task.getUrl()).size() > 0) {
						resumed = true;
					}

					if (!resumed) {
						HashMap<Integer, Integer> logProgress = database
								.queryProgress(task.getUrl());
						if (logProgress.size() > 0) {
							loadedFromRecord = true;
							progressMap.putAll(logProgress);
						}
						int threadLen = threads.length;
						// The +1 makes the blocks cover the whole file when the division has a
						// remainder: 1000 bytes over 3 threads gives 334 each, covering 1002.
						blockSize = totalSize / threadLen + 1;

						// Saved offsets become bytes done only when every thread has a record; one
						// thread stored at offset 5000 gives downloadedBytes 5000.
						if (progressMap.size() == threadLen) {
							for (int threadIndex = 0; threadIndex < threadLen; threadIndex++) {
								downloadedBytes += progressMap
										.get(threadIndex + 1)
										- (blockSize * threadIndex);
							}
						}
					}
				}
			} else {
				valid = false;
			}
			downloadConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
	}
	
	/**
	 * 下载开始
	 */
	public int download(Handler handler, DownloadTask task , ProgressListener listener) {
		try {

			int threadLen = threads.length;

			// Missing or partial saved progress is discarded, and each thread restarts at its
			// block start, blockSize * i.
			if (progressMap.size() != threadLen) {
				progressMap.clear();
				for (int i = 0; i < threadLen; i++) {
					// 记录每个线程的起始位置
					progressMap.put(i + 1, blockSize * i);
				}
			}

			// 启动多线程
			for (int i = 0; i < threadLen; i++) {
				// A thread starts only if its block isn't full and its offset is inside the file:
				// with totalSize 1000 and blockSize 1001, offset 1000 passes the first test but
				// fails the second, so the slot stays null, which the polling loop counts as done.
				if (progressMap.get(i + 1) - blockSize * i < blockSize
						&& progressMap.get(i + 1) < totalSize) {

					// Each thread gets its own RandomAccessFile, so their seek positions don't
					// interfere.
					RandomAccessFile randOut = new RandomAccessFile(
							targetFile, "rw");
					randOut.seek(progressMap.get(i + 1));
					threads[i] = new DownloadThread(this, url, randOut,
							blockSize, progressMap.get(i + 1), i + 1, task);
					threads[i].setName("Thread" + i);
					threads[i].setPriority(7);
					threads[i].start();
				} else {
					threads[i] = null;
				}
			}
			// A new database row is written only for a fresh download; one resumed from a record
			// already has a row that saveRecord updates.
			if (!loadedFromRecord) {
				database.insertDownload(task.getUrl(), downloadedBytes,
						totalSize, fileName, progressMap, task.getAdItem(), task.getProgressBar(), task.getExtInfo());
			}
			// 轮询下载线程
			boolean notFinished = true;
			// Polling ends when every thread is finished or null, when isPause() returns false, or
			// once errorTimes exceeds 5.
			while (notFinished && task.getProgressBar().isPause() && task.getErrorTimes() <= 5) {
				// 刷新频率为每500毫秒
				Thread.sleep(500);
				notFinished = false;
				for (int threadIndex = 0; threadIndex < threadLen; threadIndex++) {
					if (threads[threadIndex] != null
							&& !threads[threadIndex].isFinished()) {
						notFinished = true;
						// The replacement resumes from the offset putProgress last stored, not
						// from the block start.
						if (threads[threadIndex].getDownloadedLength() == -1) {
							// 失败后重新启动线程
							RandomAccessFile randOut = new RandomAccessFile(
									targetFile, "rw");
							randOut.seek(progressMap.get(threadIndex + 1));
							threads[threadIndex] = new DownloadThread(this, url,
									randOut, blockSize, progressMap
											.get(threadIndex + 1),
									threadIndex + 1, task);
							threads[threadIndex].setName("Thread" + threadIndex);
							threads[threadIndex].setPriority(7);
							threads[threadIndex].start();
						}
					}
				}
				if (listener != null) {
					listener.onProgress(downloadedBytes);
				}
			}
			
			// Completion is judged by byte count alone, so an exit through pause or errors falls
			// to the else branch.
			if (totalSize == downloadedBytes) {
				task.getProgressBar().setApppackagename(this.fileHelper.getApkPackageName(
						task.getContext(), this.fileHelper.getDownloadDir() + fileName));
				database.updateDownload(task.getUrl(), downloadedBytes, totalSize, this.fileName, task.getAdItem(), task.getProgressBar());
				
				database.markFinished(task.getUrl());
				String ext = database.queryExtInfo(task.getUrl());

				this.openFile(task);

				List<ReportRecord> list = new ArrayList<ReportRecord>();
				ReportRecord report = new ReportRecord();
				report.setExtInfo(ext);
				report.setActionType("1");
				report.setAdId(task.getAdItem().getAdId());
				report.setAppId(task.getAdItem().getAppId());
				report.setAdPosition(task.getAdItem().getAdPosition());
				list.add(report);
				new DownloadFinishedReportThread(this, task, list).start();
			} else {
				// This posts the notifier through handler so it runs on that handler's thread.
				if (task.getErrorTimes() >= 5) {
					//网络错误, 提示重新下载
					handler.post(new NetworkErrorNotifier(this, task));
				}
			}
		} catch (Exception e) {
			fileHelper.reportEvent(tag, e.toString());
			fileHelper.reportEvent(tag, "下载失败");
		}
		// Returns the bytes done so far, whether or not the download completed.
		return this.downloadedBytes;
	}

	/**
	 * 累加已下载的字节数
	 */
	protected synchronized void addDownloaded(int downloaded) {
		downloadedBytes += downloaded;
	}

	/**
	 * 记录指定线程的下载位置
	 */
	protected void putProgress(int threadIndex, int downloaded) {
		progressMap.put(threadIndex, downloaded);
	}

	/**
	 * Prefers the ad's APK name over the progress bar's file name, and returns without action if
	 * neither is non-empty or the file doesn't exist.
	 */
	public void openFile(DownloadTask task) {
		try {
			String fileName = task.getAdItem().getApkName();

			if (!StringUtils.isNonEmptyText(fileName)) {
				fileName = task.getProgressBar().getFileName();
			}
			if (!StringUtils.isNonEmptyText(fileName)) {
				return;
			}
			File targetFile = new File(this.fileHelper.getDownloadDir(), fileName);
			if (targetFile.isFile()) {

				Uri uri = Uri.fromFile(targetFile);

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// 安装界面的请求码
				int requestCode = Integer.parseInt(task.getAdItem().getAppId() + task.getRequestSuffix());
				// If the request code doesn't parse, the outer catch swallows the error and no
				// installer opens; a context that isn't an Activity fails the cast and falls back
				// to plain startActivity, which delivers no result.
				try {
					((Activity) task.getContext()).startActivityForResult(intent,
							requestCode);
				} catch (Exception e) {
					task.getContext().startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 保存下载进度
	 */
	protected void saveRecord(String uri) {
		// Persists the shared total and every thread's offset; threads call it every 100 KB and
		// when each one ends.
		database.updateProgress(uri, downloadedBytes, progressMap);
	}

	public boolean isValid() {
		return valid;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public boolean isResumed() {
		return resumed;
	}

}
