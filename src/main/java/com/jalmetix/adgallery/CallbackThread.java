package com.jalmetix.adgallery;

import android.os.Looper;

final class CallbackThread extends Thread
{
  final ApkFileStore target;

  CallbackThread(ApkFileStore target)
  {
    this.target = target;
  }

  public final void run()
  {
    // Gives notifyDone a Looper. loop() then keeps this thread alive until quit.
    Looper.prepare();
    this.target.notifyDone();
    Looper.loop();
  }
}
