package com.jalmetix.adgallery;

/**
 * {@link TimerController}的处理器接口。
 * <p>
 */
public interface TimerHandler {
   
   /**
    * 当时间触发器发生时调用此方法。
    * <p>
    * @param timerId 由setTimer方法返回的时间触发器的ID
    * @param object 调用setTimer方法时传入的参数对象
    */
   public void onTimer(String timerId, Object object);
}
