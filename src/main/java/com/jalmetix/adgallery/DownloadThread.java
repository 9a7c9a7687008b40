/*
 * Downloads one block of a remote file over HTTP into a RandomAccessFile that FileDownloader has
 * already seeked to the block's current offset. It sends a Range request from startOffset onward
 * and reads until the block is full, the stream ends or the progress bar's isPause() returns
 * false. After each read it adds the bytes to the downloader's total and stores its absolute
 * offset, saving the record every 100 KB and at the end.
 */
package com.jalmetix.adgallery;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 */
public class DownloadThread extends Thread {
	private int threadIndex = -1;
	private boolean finished = false;
	private int connectTimeout = 3000;
	
	private RandomAccessFile file;
	private FileDownloader downloader;
	private int startOffset;
	private int blockSize;
	private int downloadedLength;
	private URL url;
	private DownloadTask task;
	
	public DownloadThread(FileDownloader downloader, URL url,
			RandomAccessFile file, int blockSize, int startOffset,
			int threadIndex, DownloadTask task) {
		this.downloader = downloader;
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.startOffset = startOffset;
		this.threadIndex = threadIndex;
		// Bytes already done within this block: with blockSize 1001, threadIndex 1 and startOffset
		// 300 this is 300, so a restarted thread continues rather than starting over.
		this.downloadedLength = startOffset - (threadIndex - 1) * blockSize;
		this.task = task;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadedLength() {
		return downloadedLength;
	}

	public void run() {
		if (downloadedLength < blockSize){
			InputStream inputStream = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.setRequestMethod("GET");
				conn.setConnectTimeout(connectTimeout);
				/**
				 * 设置请求头部信息
				 */
				conn.setRequestProperty("Referer", url.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Range", "bytes=" + startOffset + "-");
				conn.setRequestProperty("User-Agent", "jzad_sdk_android");
				inputStream = (InputStream) conn.getContent();

				// 缓冲区大小
				int tmpSize = 0;

				/**
				 * 根据文件大小调整缓冲区
				 */
				if (blockSize > 1024) {
					tmpSize = 1024;
				} else if (blockSize > 100) {
					tmpSize = 100;
				} else if (blockSize > 10) {
					tmpSize = 10;
				} else {
					tmpSize = 1;
				}

				byte[] buffer = new byte[tmpSize];
				long unsavedBytes = 0;
				int bytesRead = 0;

				/**
				 * 暂停下载时退出循环
				 */
				while (downloadedLength < blockSize && task.getProgressBar().isPause()) {
					bytesRead = inputStream.read(buffer, 0, tmpSize);
					if (bytesRead == -1) {
						break;
					}
					file.write(buffer, 0, bytesRead);

					unsavedBytes += bytesRead;
					downloadedLength += bytesRead;
					downloader.addDownloaded(bytesRead);
					// Stores the absolute file offset, block start plus bytes done, so a
					// replacement thread or a saved record resumes exactly here.
					downloader.putProgress(threadIndex, blockSize
							* (threadIndex - 1) + downloadedLength);
					// 每下载100KB保存一次进度
					if (unsavedBytes >= 102400) {
						downloader.saveRecord(task.getUrl());
						unsavedBytes = 0;
					}

					// The Range header is open-ended, so the next read is shrunk to stop at the
					// block boundary: with a 1001-byte block and 1000 bytes done, only 1 byte is
					// requested.
					int left = blockSize - downloadedLength;
					if (left < tmpSize) {
						tmpSize = left;
					}
				}
				downloader.saveRecord(task.getUrl());
				finished = true;
				if (file != null)
					file.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				// -1 is the failure marker that FileDownloader.download polls for; it then starts
				// a replacement from the last stored offset, and errorTimes counts toward that
				// loop's limit.
				downloadedLength = -1;
				e.printStackTrace();
				task.setErrorTimes(task.getErrorTimes() + 1);
				// the retry opens its own file and connection
				try {
					file.close();
					if (inputStream != null)
						inputStream.close();
				} catch (Exception closeError) {
				}
			}
		}
	}
	
}
