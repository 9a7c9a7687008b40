/*
 * Runs on each TaskTimer tick for a DownloadTask to check whether the task's app package has a
 * running process. When it finds one, it cancels the notification keyed by the recorded ad id and
 * removes the install record. It then reports an action of type "3" on a separate AdReportThread,
 * which reaches the logger through taskTimer. When it finds none, it lowers the task's check
 * count. It re-arms a fresh 5-second TaskTimer while the count stays nonzero, and it cancels the
 * current timer id.
 */
package com.jalmetix.adgallery;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class AppOpenTimerCallback implements TimerHandler {
    final TaskTimer taskTimer;

    AppOpenTimerCallback(TaskTimer taskTimer) {
        this.taskTimer = taskTimer;
    }

    @Override
    public void onTimer(String id, Object obj) {
        DownloadTask task = (DownloadTask) obj;
        if (task != null) {
            Context context = task.getContext();
            String packageName = task.getPackageName();
            // Remaining number of checks, lowered by one on each tick that finds no matching
            // process.
            int count = task.getCheckCount();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            boolean notRunning = true;
            if (processes != null && processes.size() > 0) {
                Iterator<ActivityManager.RunningAppProcessInfo> localIterator = processes.iterator();
                while (localIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo fg = localIterator.next();
                    // A process counts as this app when its process name equals the package name,
                    // ignoring case.
                    if (packageName.equalsIgnoreCase(fg.processName)) {
                        notRunning = false;

                        ActionLogger logger = new ActionLogger(context);
                        HashMap logMap = logger.getInstallRecord(packageName);
                        List reportList = new ArrayList();
                        if (logMap != null) {
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            String adId = (String) logMap.get("adid");
                            if (StringUtils.isNonEmptyText(adId)) {
                                // The notification id is the ad id parsed as a decimal int, so the
                                // ad id must be a decimal int string.
                                mNotificationManager.cancel(Integer.parseInt(adId));
                            }
                            logger.removeInstallRecord(adId);
                            ReportRecord r = new ReportRecord();
                            r.setChannel(task.getChannel());
                            r.setActionType("3");
                            r.setReqId((String) logMap.get("reqid"));
                            r.setAdId(adId);
                            r.setMenuId((String) logMap.get("menuid"));
                            reportList.add(r);
                        }
                        if (reportList.size() > 0) {
                            // The report is sent from its own thread, which gives itself a Looper,
                            // so the timer thread is not held up.
                            new AdReportThread(this, context, reportList).start();
                        }
                        break;
                    }
                }
            }
            // Example: count 3 becomes 2 and a new check is scheduled in 5000 ms. Count 1 becomes
            // 0 and checking stops.
            if (notRunning) {
                task.setCheckCount(count - 1);
                if (task.getCheckCount() != 0) {
                    new TaskTimer(context).setTimer(task, 5000);
                }
                // The new check lives on a new TaskTimer instance, so cancelling this id only ends
                // the current timer.
                this.taskTimer.killTimer(id);
            }
        }
    }
}
