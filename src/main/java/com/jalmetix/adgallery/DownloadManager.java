/*
 * Runs downloads, installs and app launches for DownloadTasks. Tasks given to addTask go to a
 * BaseController worker pool, which passes DownloadTask objects to ButtonClickCallback. That
 * callback calls back into download, install or openApp here. Each method reports its outcome as a
 * Message with a what code to the shared DownloadHandler. DownloadProgressListener posts progress
 * to the same handler.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class DownloadManager {
    /**
     * Reports events and supplies the download directory and free space.
     */
    private AdUtils logger = new AdUtils();
    private String logTag = "MulThreadDownloader";
    private BaseController threadManager;
    /**
     * Built at field setup without a Looper argument, so it binds to the Looper of the thread that
     * constructs DownloadManager; that thread must have one.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * largestThreadsQuantity caps the worker threads of the BaseController.
     */
    public DownloadManager(int largestThreadsQuantity) {
        this.threadManager = new BaseController("下载线程", largestThreadsQuantity);
        this.threadManager.registerHandler(DownloadTask.class, new ButtonClickCallback(this));
        this.threadManager.start();
        this.logger.reportEvent(this.logTag, this.threadManager.getName() + "下载已经启动");
    }

    public void addTask(DownloadTask task) {
        this.threadManager.addTask(task);
    }

    public void install(DownloadTask task) {
        try {
            // The APK name comes from the ad item and falls back to the file name stored on the
            // progress bar.
            String fileName = task.getAdItem().getApkName();
            if (!StringUtils.isNonEmptyText(fileName)) {
                fileName = task.getProgressBar().getFileName();
            }
            if (StringUtils.isNonEmptyText(fileName)) {
                File file = new File(this.logger.getDownloadDir(), fileName);
                // The file must exist as a regular file in the download directory before the
                // installer is launched.
                if (file.isFile()) {
                    Uri apkFileUri = Uri.fromFile(file);
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                    // The ad id and position digits are joined, e.g. ad id 12 and position 3 give
                    // 123. A result beyond int range installs without a result (code -1).
                    int requestCode;
                    try {
                        requestCode = Integer.parseInt(new StringBuilder(String.valueOf(task.getAdItem().getAdId())).append(task.getPosition()).toString());
                    } catch (NumberFormatException e) {
                        requestCode = -1;
                    }
                    // A context that is not an Activity fails the cast and falls back to a plain
                    // startActivity, with no result callback.
                    try {
                        ((Activity) task.getContext()).startActivityForResult(installIntent, requestCode);
                    } catch (Exception e) {
                        task.getContext().startActivity(installIntent);
                    }
                    // Code 2 has no branch in DownloadHandler, so this message changes nothing on
                    // screen.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = task;
                    this.handler.sendMessage(msg);
                } else {
                    // A missing file clears its download record. Code -3 then resets the bar to
                    // the download label so the user can fetch it again.
                    new ActionLogger(task.getContext()).removeDownload(task.getUrl());
                    Message msg = new Message();
                    msg.what = -3;
                    msg.obj = task;
                    msg.getData().putString("error", "安装错误，安装文件不存在或格式错误，请重新下载!");
                    this.handler.sendMessage(msg);
                }
            } else {
                // With no file name at all, code -1 drops the URL from the registries.
                Message msg = new Message();
                msg.what = -1;
                msg.obj = task;
                msg.getData().putString("error", "不符合安装格式的文件!");
                this.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while building or starting the launch intent for the package is reported as
     * code -4, which makes the handler clear the bar and try install instead.
     */
    public void openApp(DownloadTask task) {
        try {
            String appPackageName = task.getAdItem().getPackageName();
            if (!StringUtils.isNonEmptyText(appPackageName)) {
                appPackageName = task.getProgressBar().getApppackagename();
            }
            task.getContext().startActivity(task.getContext().getPackageManager().getLaunchIntentForPackage(appPackageName));
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = -4;
            msg.obj = task;
            msg.getData().putString("error", "打开错误，应用未安装或安装错误，请重新安装!");
            this.handler.sendMessage(msg);
        }
    }

    public void download(DownloadTask task) {
        // Strictly more than 10 is required, so exactly 10 is refused with the storage error.
        if (this.logger.getFreeSpaceMb() > 10) {
            try {
                FileDownloader loader = new FileDownloader(task);
                if (loader.isValid()) {
                    // A loader that is not resumed starts a download with progress reported
                    // through DownloadProgressListener. Otherwise code -2 fills the bar to the
                    // total size.
                    if (!loader.isResumed()) {
                        loader.download(this.handler, task, new DownloadProgressListener(this, task));
                    } else {
                        Message msg = new Message();
                        msg.what = -2;
                        msg.obj = task;
                        msg.getData().putInt("size", loader.getTotalSize());
                        msg.getData().putString("error", "文件已经下载");
                        this.handler.sendMessage(msg);
                    }
                } else {
                    // An invalid loader and any exception both end in code -1, which clears the
                    // URL's registry entries.
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = task;
                    msg.getData().putString("error", "网络不稳定，文件不能下载");
                    this.handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = task;
                msg.getData().putString("error", "文件下载失败[网络不稳定，文件不能下载]");
                this.handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = task;
            msg.getData().putString("error", "无sd卡或sd剩余空间不足");
            this.handler.sendMessage(msg);
        }
    }
}
