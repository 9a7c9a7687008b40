/*
 * Runs timed callbacks and queued requests on a controller built on BaseController. setTimer
 * registers a TimerHandler and a ScheduledTimerTask under a generated id and schedules the task on
 * a java.util.Timer. Each firing becomes a TimerEvent passed to dispatch, which queues it in
 * messageQueue only while a handler is registered. The run loop, on the controller's own thread,
 * handles timer events before requests from requestQueue, so handlers run there rather than on the
 * Timer thread. The handlers and tasks maps each have their own monitor because setTimer,
 * cancelTimer, the Timer thread and the run loop all touch them.
 */
package com.jalmetix.adgallery;

import android.util.Log;

import java.util.HashMap;
import java.util.Timer;

/**
 * {@link BaseController}的子类，是能使用系统的Timer的控制器。
 * <br>方法：
 * <ul>
 * <li>{@link #setTimer(int,int,Object,TimerHandler)}
 * <li>{@link #cancelTimer(String)}
 * </ul>
 * </br>
 * <p>
 */
public final class TimerController extends BaseController {

   /** 类的实例计数器 */
   private static int instanceCount = 0;
   private String tag = "TimerController";
   
   /** 指示 {@link #setTimer(int,int,Object,TimerHandler)}的times参数的无限值 */
   public int infiniteTimes = -1;

   /** Java Timer */
   private Timer        timer    = new Timer();
   /** Key-TimerHandler的容器 */
   private HashMap      handlers = new HashMap();
   /** Key-ScheduledTimerTask的容器 */
   private HashMap      tasks    = new HashMap();
   /** 消息队列，保存TimerEvent对象 */
   private MessageQueue messageQueue = new MessageQueue();
   /** 序号计数器锁 */
   private Object       counterLock = new Object();
   /** 序号计数器 */
   private int          sequence = 0;

   /** 默认构造函数，调用父类的{@link BaseController#BaseController(String)}*/
   public TimerController() {
      // Default names count up per instance: the first is TimerController0, the next
      // TimerController1.
      super("TimerController" + instanceCount++);
      init();
   }
   
   /** 构造函数，调用父类的{@link BaseController#BaseController(String)}
    * @param name 控制器的名称 */
   public TimerController(String name) {
      super(name);
      init();
   }
   
   /** 构造函数，调用父类的{@link BaseController#BaseController(String,int)}
    * @param name 控制器的名称 
    * @param workers 工作线程数*/
   public TimerController(String name, int workers) {
      super(name, workers);
      init();
   }
   
   /** 时间触发事件分发。由{@link ScheduledTimerTask}类的方法调用 */
   void dispatch(TimerEvent event) {
      // After destroy, late firings are logged and dropped.
      if(isDestroyed()) {
         Log.d(tag, controllerName + "已经destroy，对象不可用");
         return;
      }
      
      TimerHandler t = this.getHandler(event.getTimerId());
      
      if(t != null) {
         messageQueue.offer(event);
         // Waking requestQueue lets a run loop that is blocked up to 1000 ms on requests notice
         // the timer event promptly.
         this.requestQueue.wakeAll();
      }
      else
    	  Log.e(tag, controllerName + "没有消息[" + event.getTimerId() + "]的处理器");
   }
   
   /** 将定时任务加入队列 */
   private  void addTask(String timerId, ScheduledTimerTask task) {
      synchronized(tasks) {
         // A duplicate id keeps the existing task and only logs.
         if(tasks.containsKey(timerId))
        	 Log.e(tag, getControllerName() + "已经有处理[" + timerId + "]时钟消息的处理器");
         else
            tasks.put(timerId, task);
      }
   }

   /** 将定时任务的处理器加入队列 */
   private void addHandler(String timerId, TimerHandler handler) {
      synchronized(handlers) {
         // Unlike addTask, a duplicate id replaces the existing handler after logging.
         if(handlers.containsKey(timerId))
            Log.d(tag, "TimerController内部错误，" 
                     + controllerName + "已经有处理[" + timerId + "]消息的处理器");

         handlers.put(timerId, handler);
      }
   }
   
   /** 删除定时任务的处理器 */
   private void removeHandler(String timerId) {
      synchronized(handlers) {
         handlers.remove(timerId);
      }
   }
   
   /** 获取定时任务的处理器 */
   private TimerHandler getHandler(String timerId) {
      synchronized(handlers) {
         return (TimerHandler) handlers.get(timerId);
      }
   }
   
   /** 获取下一个序列值 */
   private int nextSequence() {
      synchronized(counterLock) {
         int seq = ++sequence;
         
         // Values run from 1 to Integer.MAX_VALUE: once MAX_VALUE is returned the counter resets,
         // so the next call yields 1 instead of overflowing to a negative number.
         if(Integer.MAX_VALUE == seq) sequence = 0;
         
         return seq;
      }
   }
   
   /**
    * 删除指定的定时任务
    * <p>
    * @param timerId 定时任务的ID
    * @return 返回成功删除的任务，不存在该定时任务时返回null
    */
   final ScheduledTimerTask removeTask(String timerId) {
      synchronized(tasks) {
         return (ScheduledTimerTask)tasks.remove(timerId);
      }
   }

   /** 生成不重复的时间触发器ID */
   private String generateId() {
      int  seq = nextSequence();
      
      for(;;) {
         // Sequence 5 gives "5-", then the current milliseconds, then "-timer"; the loop takes new
         // sequence numbers until lookup finds no clash.
         StringBuffer sbText = new StringBuffer(64);
         
         sbText.append(seq);
         sbText.append("-");
         sbText.append(System.currentTimeMillis());
         sbText.append("-timer");
         
         String timerId = sbText.toString();
         
         if(lookup(timerId) == null)
            return timerId;
         
         seq = nextSequence();
      }
   }
   
   /**
    * 设置时间触发器，多久后调用处理器处理该请求。
    * <p>
    * @param delay 指定时间触发，单位为毫秒
    * @param times 执行的次数。
    * @param object 传给处理器的参数对象
    * @param handler 处理器
    * @return 返回时间触发器ID
    */
   public String setTimer(int delay, int times, Object object, 
                          TimerHandler handler) {
		// times must be positive or exactly infiniteTimes (-1); 0 or -2 throws.
		if (times != infiniteTimes && times <= 0) {
			Log.e(tag, "调用" + getControllerName() + "的setTimer的参数times无效");
			throw new IllegalArgumentException("调用" + getControllerName()
					+ "的setTimer的参数times无效");
		}

		String timerId = generateId();
		ScheduledTimerTask task = new ScheduledTimerTask(this, timerId,
				times, object);

		// Handler and task are registered before scheduling, so the first firing, which may come
		// at once with delay 0, already finds its handler.
		addHandler(timerId, handler);
		addTask(timerId, task);

		// A single firing uses a one-shot schedule; any other count, including infinite, repeats
		// with delay as the fixed-delay period, and Timer rejects a period that isn't positive.
		if (1 == times)
			timer.schedule(task, delay);
		else
			timer.schedule(task, delay, delay);

		return timerId;
	}
   
   /**
    * 此方法被调用之前，Controller将停止工作。
    * <p>
    * @see BaseController#destroy
    */
   @Override
   public void destroy() {
      // Cancelling the Timer first stops new firings before the base class shuts down; after this,
      // setTimer's schedule call throws IllegalStateException.
      timer.cancel(); 
      super.destroy();
   }
   
   /**
    * 取消指定的时间触发器。
    * <p>
    * @param timerId 由setTimer方法返回的时间触发器的ID
    */
   public void cancelTimer(String timerId) {
      // The handler goes first, so events already queued are skipped by run, which ignores events
      // without a handler; an unknown id does nothing.
      this.removeHandler(timerId);
      ScheduledTimerTask task = this.removeTask(timerId);
      if(task != null) task.cancel();
   }
   
   /**
    * 控制器主循环，优先分发时钟事件，其次分发调用请求
    */
   @Override
   public void run() {
	   TimerEvent event;

      while(!stopped) {
         // Timer events take priority: requests are polled only while messageQueue is empty.
         if(messageQueue.size() > 0) {
            event = (TimerEvent) messageQueue.poll(1000);
            if(event != null) {
               TimerHandler handler = this.getHandler(event.getTimerId());
               if(handler != null){
                  try {
		               handler.onTimer(event.getTimerId(),
		                               event.getPayload());
                  }
		            catch(Exception ex) {
		            	Log.e(tag,"控制器[" + getControllerName() + "]" +
		                             "的时钟调用请求[" + event.getTimerId() + "]" +
		                             "的处理器[" + handler.toString() + "]" +
		                             "时发生异常：" + ex.getMessage()
		                             );
		            }
               }
               
               // After a finite timer's last firing (remaining 0) the handler is dropped, and
               // ScheduledTimerTask has already removed the task; infinite timers keep their
               // handler until cancelTimer.
               if(event.getRemainingTimes() != infiniteTimes){
                  if(event.getRemainingTimes() == 0){
                     this.removeHandler(event.getTimerId());
                  }
               }
            }
         }
		
         else {
	         // Waits up to 1000 ms; dispatch's wakeAll can end this wait early.
	         Object o = requestQueue.poll(1000);
	         if(o != null) {
	            MessageHandler h = this.getMessageHandler(o.getClass());
	            if(h != null){
	               try { h.handle(o); }
	               catch(Exception ex) {
	                  Log.e(tag,"控制器[" + getControllerName() + "]" +
	                                    "的调用请求[" + o.getClass().getName() + "]" +
	                                    "的处理器[" + h.toString() + "]" +
	                                    "时发生异常：" + ex.getMessage()
	                                    );
	                            
	               }
	            }
	            else
	               Log.e(tag,"控制器[" + getControllerName() + "]" +
	                                 "的请求[" + o.getClass().getName() + "]" +
	                                 "没有相应的处理器");                        
	         }
         }
      }
   }

}
