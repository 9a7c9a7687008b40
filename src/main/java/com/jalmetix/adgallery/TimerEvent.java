/*
 * Record of one timer firing that carries the timer id, the payload given to setTimer and the
 * firings left. remainingTimes is infiniteTimes (-1) for unlimited timers and 0 on a finite
 * timer's last firing, which TimerController.run uses to drop the handler.
 */
package com.jalmetix.adgallery;

import java.util.Date;

final class TimerEvent {

   final TimerController controller;
   private String timerId;
   private int    remainingTimes;
   private Object payload;
   private Date   time;
   
   public TimerEvent(TimerController controller, String timerId, 
                     Object payload, int remainingTimes, Date time){
      this.controller = controller;
      this.timerId = timerId;
      this.payload = payload;
      this.remainingTimes = remainingTimes;
      this.time = time;
   }
   
   public String getTimerId() { 
      return this.timerId; 
   }
   
   public Object getPayload() { 
      return this.payload; 
   }
   
   public int getRemainingTimes() { 
      return this.remainingTimes; 
   }
}
