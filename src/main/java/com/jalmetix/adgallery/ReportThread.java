package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends hide reports off the UI thread. The looper is quit before Looper.loop, so the thread ends
 * after sending.
 */
final class ReportThread extends Thread
{
  final ConfirmDialogListener listener;
  final List reportItems;

  ReportThread(ConfirmDialogListener listener, List reportItems)
  {
    this.listener = listener;
    this.reportItems = reportItems;
  }

  @Override
  public void run() {
    Looper.prepare();
    this.listener.adapter.helper.sendReports(this.listener.activity, this.reportItems);
    Looper.myLooper().quit();
    Looper.loop();
  }
}
