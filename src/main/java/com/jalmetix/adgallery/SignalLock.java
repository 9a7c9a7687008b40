/*
 * Minimal monitor: waitFor blocks up to msec or until wakeUp notifies one waiter.
 */
package com.jalmetix.adgallery;

public final class SignalLock {
   
   public synchronized void wakeUp() {
      notify();
   }
   
   public synchronized void waitFor(long msec) {
   
      try {
         wait(msec);
      }
      catch(InterruptedException ex) {
      }
   
   }

}
