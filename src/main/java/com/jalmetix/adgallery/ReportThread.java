package com.jalmetix.adgallery;

import android.os.Looper;

import java.util.List;

/**
 * Sends hide reports off the UI thread. Looper.loop blocks until the looper is quit, so the thread
 * stays alive after sending.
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
    Looper.loop();
  }
}
