/*
 * Runs the owner's taskHelper.reportList off the calling thread; quitting the prepared Looper
 * before loop() makes loop return at once and the thread end.
 */
package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

final class DownloadReportThread extends Thread
{
  final DownloadButtonHandler owner;
  final List requests;

  DownloadReportThread(DownloadButtonHandler owner, List requests)
  {
    this.owner = owner;
    this.requests = requests;
  }

  public final void run()
  {
    Looper.prepare();
    this.owner.taskHelper.reportList(this.owner.context, this.requests);
    Looper.myLooper().quit();
    Looper.loop();
  }
}
