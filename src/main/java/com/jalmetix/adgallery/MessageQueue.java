/*
 * Thread-safe FIFO of objects whose poll waits up to a timeout for an item, using SignalLock so
 * that offer can wake a waiting consumer.
 */
package com.jalmetix.adgallery;

import java.util.LinkedList;

public class MessageQueue {
   
   private SignalLock signal = new SignalLock();
   private Object lock = new Object();
   private LinkedList items = new LinkedList();
   
   public MessageQueue() {
   }
   
   public int size(){
	   synchronized(lock) {
		      return items.size();
		    }
   }
   
   public Object poll(int msec) {
		   
		   
		     synchronized(lock) {
		         if(!items.isEmpty())
		        	 return items.removeFirst();
		      }
		      // The wait happens outside lock so offer can add meanwhile; afterwards the queue is
		      // checked again, giving null if it is still empty.
		      signal.waitFor(msec);
		      synchronized(lock) {
		         return (items.isEmpty()) ? null: items.removeFirst();
		      }
   }
   
   public void offer(Object item) {
      synchronized(lock) {
         items.add(item);
         signal.wakeUp();
      }
   }
   
   public void wakeAll(){
	   signal.wakeUp();
   }
}
