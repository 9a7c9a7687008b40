package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends the gallery click report off the UI thread. The looper is quit before Looper.loop, so the
 * thread ends after sending.
 */
final class GalleryReportThread extends Thread
{
  final GalleryItemClickListener listener;
  final List reportItems;

  GalleryReportThread(GalleryItemClickListener listener, List reportItems)
  {
    this.listener = listener;
    this.reportItems = reportItems;
  }

  @Override
  public void run() {
    Looper.prepare();
    this.listener.adapter.helper.reportList(this.listener.adapter.activity, this.reportItems);
    Looper.myLooper().quit();
    Looper.loop();
  }
}
