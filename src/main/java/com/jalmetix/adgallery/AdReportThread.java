package com.jalmetix.adgallery;

import android.content.Context;
import android.os.Looper;

import java.util.List;

final class AdReportThread extends Thread {
    final AppOpenTimerCallback callback;
    final Context context;
    final List reports;

    AdReportThread(AppOpenTimerCallback owner, Context context, List reports) {
        this.callback = owner;
        this.context = context;
        this.reports = reports;
    }

    @Override
    public void run() {
        // Gives this thread a Looper before reportAds. It is quit before loop(), so the thread
        // then ends.
        Looper.prepare();
        this.callback.taskTimer.logger.reportAds(this.context, this.reports);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
