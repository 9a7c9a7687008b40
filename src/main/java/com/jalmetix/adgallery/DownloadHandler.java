/*
 * Applies download status messages for a DownloadTask to its progress bar and views on the Looper
 * this handler was built on. Code -4 clears the bar and retries install; it is sent when openApp
 * fails. Code -3 resets the bar to "下载" and shows the error. Code -2 fills the bar to the given
 * size and shows the error. Code -1 shows the error and drops the URL from both TaskRegistry maps,
 * so the next click starts over. Code 1 carries progress and marks completion.
 */
package com.jalmetix.adgallery;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class DownloadHandler extends Handler {
    final DownloadManager downloadManager;

    DownloadHandler(DownloadManager downloader) {
        this.downloadManager = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // No message is applied when the handling thread is interrupted.
        if (!Thread.currentThread().isInterrupted()) {
            DownloadTask task = (DownloadTask) msg.obj;
            // Bundle.getInt gives 0 when "size" is absent, and getString gives null for a missing
            // "error".
            int size = msg.getData().getInt("size");
            String errorMessage = msg.getData().getString("error");
            switch (msg.what) {
                case -4:
                    task.getProgressBar().setMax(0);
                    task.getProgressBar().setProgress(0);
                    task.getProgressBar().setText_percent("");
                    task.getProgressBar().setText_percentSize("");
                    task.getProgressBar().setShowImg(false);
                    this.downloadManager.install(task);
                    return;
                case -3:
                    task.getProgressBar().setText_label("下载");
                    task.getProgressBar().setMax(0);
                    task.getProgressBar().setProgress(0);
                    task.getProgressBar().setText_percent("");
                    task.getProgressBar().setText_percentSize("");
                    task.getProgressBar().setShowImg(false);
                    Toast.makeText(task.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    return;
                case -2:
                    task.getProgressBar().setProgress(size);
                    Toast.makeText(task.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    return;
                case -1:
                    Toast.makeText(task.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    // Removing the URL from both maps makes ButtonClickCallback treat the next
                    // click as a new download.
                    TaskRegistry.downloadTasks.remove(task.getAdItem().getDownloadUrl());
                    TaskRegistry.clickTimes.remove(task.getAdItem().getDownloadUrl());
                    return;
                case 1:
                    // Progress is written unless the label reads "下载中".
                    if (!(task == null || task.getProgressBar() == null || task.getProgressBar().getText_label().equals("下载中"))) {
                        task.getProgressBar().setProgress(size);
                    }
                    // Example: max 2048 and size 2048 means done, so the label becomes "安装" and
                    // the bar clears. Max 0 and size 0 means nothing arrived, so the failure toast
                    // shows.
                    if (size >= task.getProgressBar().getMax() && size != 0) {
                        task.getProgressBar().setText_label("安装");
                        task.getProgressBar().setProgress(0);
                        task.getProgressBar().setText_percent("");
                        task.getProgressBar().setText_percentSize("");
                        task.getProgressBar().setShowImg(false);
                        // A finished download leaves the registries, so a later click on "安装" goes
                        // straight to install.
                        TaskRegistry.downloadTasks.remove(task.getAdItem().getDownloadUrl());
                        TaskRegistry.clickTimes.remove(task.getAdItem().getDownloadUrl());
                        if (task.getCompleteView() != null) {
                            task.getCompleteView().setVisibility(View.VISIBLE);
                        }
                        if (task.getDownloadingView() != null) {
                            task.getDownloadingView().setVisibility(View.GONE);
                        }
                        return;
                    } else if (size >= task.getProgressBar().getMax() && size == 0) {
                        Toast.makeText(task.getContext(), "文件下载失败[网络不稳定，文件不能下载]", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        return;
                    }
                // Code 2, sent by install after it launches the installer, and any other code are
                // ignored.
                default:
                    return;
            }
        }
    }
}
