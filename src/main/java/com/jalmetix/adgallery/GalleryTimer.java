/*
 * Drives banner rotation with a single-thread TimerController named after the menu id. It fires
 * GalleryTickCallback again and again, using infiniteTimes. setTimer stores the timer id on the
 * GalleryRotationTask and registers the task in TaskRegistry.galleryTasks under that id.
 */
package com.jalmetix.adgallery;

import android.content.Context;

public class GalleryTimer {
    private AdUtils logger = new AdUtils();
    private String logTag = "TimeTaskLB";
    private GalleryTickCallback callback;
    private TimerController timer;

    public GalleryTimer(Context context, String menuId) {
        this.timer = new TimerController("--商城横幅的轮播线程--" + menuId, 1);
        this.logger.reportEvent(this.logTag, this.timer.getName() + "已经启动");
        this.callback = new GalleryTickCallback(this);
    }

    public String setTimer(Object obj, int interval) {
        String id = this.timer.setTimer(interval, this.timer.infiniteTimes, obj, this.callback);
        this.logger.reportEvent(this.logTag, "setTimer[id:" + id + ",obj:" + obj + ",time:" + interval + "]");
        ((GalleryRotationTask) obj).setTimerId(id);
        TaskRegistry.galleryTasks.put(id, (GalleryRotationTask) obj);
        return id;
    }

    public void killTimer(String id) {
        this.logger.reportEvent(this.logTag, "killTimer[Id:" + id + "]");
        this.timer.cancelTimer(id);
    }
}
