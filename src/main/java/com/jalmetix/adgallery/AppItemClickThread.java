/*
 * Does an ad row's click work off the main thread: it opens the item's detail with page code "77",
 * finishes the activity, then reports the given items.
 */
package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Opens the item, finishes the activity, then sends the report, all on this thread. The looper is
 * quit before Looper.loop, so the thread then ends.
 */
final class AppItemClickThread extends Thread
{
  final AppItemClickListener listener;
  final AdItem item;
  final List reportItems;

  AppItemClickThread(AppItemClickListener listener, AdItem item, List reportItems)
  {
    this.listener = listener;
    this.item = item;
    this.reportItems = reportItems;
  }

  @Override
  public void run() {
    // Prepared so that the helper calls below find a Looper on this thread if they need one.
    Looper.prepare();
    this.listener.adapter.helper.openDetail(this.listener.adapter.activity, this.item, "77");
    this.listener.adapter.activity.finish();
    this.listener.adapter.helper.reportList(this.listener.adapter.activity, this.reportItems);
    Looper.myLooper().quit();
    Looper.loop();
  }
}
