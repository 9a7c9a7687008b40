/*
 * Handles a click message for a DownloadTask. The progress-bar label decides the action. On a
 * paused bar whose label is neither "安装" nor "打开", it starts or rejoins a download.
 * TaskRegistry.clickTimes and TaskRegistry.downloadTasks, both keyed by download URL, stop a
 * second download of the same file. If a download for the URL already runs, that task is bound to
 * this click's views, and no new download starts. Otherwise the "安装" label leads to install and
 * the "打开" label leads to openApp.
 */
package com.jalmetix.adgallery;

import java.sql.Timestamp;

final class ButtonClickCallback implements MessageHandler {
    final DownloadManager downloadManager;

    ButtonClickCallback(DownloadManager downloader) {
        this.downloadManager = downloader;
    }

    @Override
    public void handle(Object msg) {
        DownloadTask task = (DownloadTask) msg;
        if (task.getProgressBar().isPause() && !task.getProgressBar().getText_label().equals("安装") && !task.getProgressBar().getText_label().equals("打开")) {
            // An empty click map means no URL has been clicked yet, so the download starts at
            // once.
            if (TaskRegistry.clickTimes == null || TaskRegistry.clickTimes.size() <= 0) {
                TaskRegistry.clickTimes.put(task.getUrl(), DateUtils.nowTimestamp());
                TaskRegistry.downloadTasks.put(task.getUrl(), task);
                this.downloadManager.download(task);
            } else if (TaskRegistry.clickTimes.containsKey(task.getUrl())) {
                Timestamp lastClick = TaskRegistry.clickTimes.get(task.getUrl());
                Timestamp now = DateUtils.nowTimestamp();
                // ignore repeated clicks within two seconds
                if (now.getTime() - lastClick.getTime() > 2000L) {
                    // Example: last click at 10000 ms, now 11500 ms: the 1500 ms gap is ignored.
                    // At 12100 ms the 2100 ms gap passes, and the stored time becomes now.
                    TaskRegistry.clickTimes.put(task.getUrl(), now);
                    if (TaskRegistry.downloadTasks == null || TaskRegistry.downloadTasks.size() <= 0) {
                        TaskRegistry.downloadTasks.put(task.getUrl(), task);
                        this.downloadManager.download(task);
                    } else if (TaskRegistry.downloadTasks.containsKey(task.getUrl())) {
                        DownloadTask runningTask = TaskRegistry.downloadTasks.get(task.getUrl());
                        runningTask.setContext(task.getContext());
                        runningTask.setPosition(task.getPosition());
                        runningTask.setChannel(task.getChannel());
                        task.getProgressBar().setMax(runningTask.getProgressBar().getMax());
                        task.getProgressBar().setFileName(runningTask.getProgressBar().getFileName());
                        task.getProgressBar().setApppackagename(runningTask.getProgressBar().getApppackagename());
                        // The new bar and button mirror the running task's pause state: a paused
                        // running bar shows "暂停" with mId 4, otherwise "继续" with mId 3.
                        if (runningTask.getProgressBar().isPause()) {
                            task.getProgressBar().setText_label("暂停");
                            task.getProgressBar().setPause(true);
                            if (task.getButton() != null) {
                                task.getButton().setText("暂停");
                                task.getButton().setmId(4);
                                task.getButton().setPause(true);
                            }
                        } else {
                            task.getProgressBar().setText_label("继续");
                            task.getProgressBar().setPause(false);
                            if (task.getButton() != null) {
                                task.getButton().setText("继续");
                                task.getButton().setmId(3);
                                task.getButton().setPause(false);
                            }
                        }
                        // Swapping in the new bar sends later progress messages for the running
                        // task to the views that are on screen now.
                        runningTask.setProgressBar(task.getProgressBar());
                        if (task.getButton() != null) {
                            runningTask.setButton(task.getButton());
                        }
                    } else {
                        // The URL was clicked before but has no tracked task, for example after a
                        // failure or completion removed it, so a fresh download starts.
                        TaskRegistry.downloadTasks.put(task.getUrl(), task);
                        this.downloadManager.download(task);
                    }
                }
            } else {
                // This URL has never been clicked, so the click time is recorded and the download
                // starts.
                TaskRegistry.clickTimes.put(task.getUrl(), DateUtils.nowTimestamp());
                TaskRegistry.downloadTasks.put(task.getUrl(), task);
                this.downloadManager.download(task);
            }
            return;
        }
        // A bar that is not paused with a download label does nothing unless its label asks to
        // install or open.
        if (task.getProgressBar().getText_label().equals("安装")) {
            this.downloadManager.install(task);
        } else if (task.getProgressBar().getText_label().equals("打开")) {
            this.downloadManager.openApp(task);
        }
    }
}
