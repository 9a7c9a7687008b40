/*
 * Timer task that turns each firing of one timer into a TimerEvent for its TimerController and
 * counts down finite repetitions.
 */
package com.jalmetix.adgallery;

import java.util.Date;
import java.util.TimerTask;

final class ScheduledTimerTask extends TimerTask {

   private String timerId;
   private int    times;
   private int    remaining;
   private Object message;
   final TimerController controller;
   
   public ScheduledTimerTask(TimerController controller, 
                             String timerId, int times, Object message){
      super();
      this.controller = controller;
      this.timerId = timerId;
      this.times = times;
      this.message = message;
      this.remaining = times;
   }

   public void run() {
      
      TimerEvent event;
      
      // Infinite timers pass infiniteTimes through unchanged; finite ones decrement first, so
      // times 3 yields events carrying 2, 1 and 0.
      if(this.times == controller.infiniteTimes)
         event = new TimerEvent(controller, this.timerId, this.message,
                                controller.infiniteTimes, new Date());
      else {
         this.remaining--;
         event = new TimerEvent(controller, this.timerId, this.message, 
                                this.remaining, new Date());
      }
      
      controller.dispatch(event);
      
      // On the last firing the task removes itself from the controller and cancels its schedule;
      // the run loop drops the handler later.
      if(this.times != controller.infiniteTimes){
         if(this.remaining == 0) {
            controller.removeTask(this.timerId);
            this.cancel();
         }
      }
   }
}
