/*
 * Handles one request object, which TimerController's loop looks up by its class.
 */
package com.jalmetix.adgallery;

public interface MessageHandler {
   public void handle(Object message);
}
