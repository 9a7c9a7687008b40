/*
 * Runs one comment page fetch for a CommentPageView. fetchNextPage quits this thread's looper when
 * it is done, and that lets loop() return so the thread ends.
 */
package com.jalmetix.adgallery;

import android.os.Looper;

final class CommentPageLoadThread extends Thread
{
  final CommentPageView target;

  CommentPageLoadThread(CommentPageView target)
  {
    this.target = target;
  }

  public final void run()
  {
    // Gives fetchNextPage a Looper. loop() then keeps this thread alive until quit.
    Looper.prepare();
    this.target.fetchNextPage();
    Looper.loop();
  }
}
