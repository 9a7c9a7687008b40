/*
 * Runs the owner's taskHelper.reportAds off the calling thread; quitting the prepared Looper
 * before loop() makes loop return at once and the thread end.
 */
package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

final class UpgradeStartThread extends Thread
{
  final DownloadButtonHandler owner;
  final List requests;

  UpgradeStartThread(DownloadButtonHandler owner, List requests)
  {
    this.owner = owner;
    this.requests = requests;
  }

  public final void run()
  {
    Looper.prepare();
    this.owner.taskHelper.reportAds(this.owner.context, this.requests);
    Looper.myLooper().quit();
    Looper.loop();
  }
}
