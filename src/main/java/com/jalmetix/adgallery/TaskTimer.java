/*
 * Schedules app-open checks on a single-thread TimerController. It passes a count of 1 where
 * GalleryTimer passes infiniteTimes, and AppOpenTimerCallback handles the given object when the
 * timer fires. The logger field is package-visible, so AdReportThread reaches it through the
 * callback's taskTimer reference to send reports.
 */
package com.jalmetix.adgallery;

import android.content.Context;

public class TaskTimer {
    AdUtils logger = new AdUtils();
    private String logTag = "TimeTask";
    private AppOpenTimerCallback timerCallback;
    private TimerController timer = new TimerController("--监控apk打开线程--", 1);

    public TaskTimer(Context context) {
        this.logger.reportEvent(this.logTag, this.timer.getName() + "已经启动");
        this.timerCallback = new AppOpenTimerCallback(this);
    }

    public String setTimer(Object obj, int interval) {
        String id = this.timer.setTimer(interval, 1, obj, this.timerCallback);
        this.logger.reportEvent(this.logTag, "setTimer[obj:" + obj + ",time:" + interval + ",id:" + id + "]");
        return id;
    }

    public void killTimer(String id) {
        this.logger.reportEvent(this.logTag, "killTimer[Id:" + id + "]");
        this.timer.cancelTimer(id);
    }
}
