/*
 * Bridges FileDownloader progress to DownloadManager's handler. Each callback becomes a code 1
 * message that carries the value under "size" and is applied on the handler's thread.
 */
package com.jalmetix.adgallery;

import android.os.Message;

final class DownloadProgressListener implements ProgressListener {
    final DownloadManager downloadManager;
    final DownloadTask task;

    DownloadProgressListener(DownloadManager downloader, DownloadTask task) {
        this.downloadManager = downloader;
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = this.task;
        msg.getData().putInt("size", progress);
        this.downloadManager.handler.sendMessage(msg);
    }
}
