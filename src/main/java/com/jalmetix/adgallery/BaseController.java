/*
 * Named daemon controller that serves a queue of request objects. Each instance is entered in a
 * static name map when it is built and removed by destroy, so lookup finds live controllers by
 * name. The extra workers created in start() run this same run(), so they share requestQueue,
 * handlers and stopped. One destroy call stops all of them.
 */
package com.jalmetix.adgallery;

import android.util.Log;

import java.util.HashMap;

/**
 * A controller thread: requests offered by addTask are taken from requestQueue and handed to the
 * MessageHandler registered for their class. With a worker count above 1, start() runs that many
 * threads on the same queue.
 */
public class BaseController extends Thread {

	/** controllers by name, for lookup */
	private static HashMap controllers = new HashMap();

	protected String controllerName;
	protected MessageQueue requestQueue = new MessageQueue();
	protected boolean stopped = false;
	private int workers = 1;
	private HashMap handlers = new HashMap();

	public BaseController(String name) {
		super(name);
		this.controllerName = name;
		setDaemon(true);
		synchronized (controllers) {
			// A second controller with the same name replaces the first in the map, and destroy on
			// either one removes the entry for that name.
			controllers.put(name, this);
		}
	}

	public BaseController(String name, int workers) {
		this(name);
		if (workers > 1) this.workers = workers;
	}

	/** starts the controller; subclasses call it once their own fields are set */
	protected void init() {
		start();
	}

	@Override
	public synchronized void start() {
		super.start();
		// Starts at 1 because this thread is the first worker; for example, workers 3 adds threads
		// named name-1 and name-2.
		for (int i = 1; i < workers; i++) {
			Thread worker = new Thread(this, controllerName + "-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public boolean isDestroyed() {
		return stopped;
	}

	public String getControllerName() {
		return controllerName;
	}

	public Object lookup(String id) {
		synchronized (controllers) {
			return controllers.get(id);
		}
	}

	public void registerHandler(Class type, MessageHandler handler) {
		synchronized (handlers) {
			handlers.put(type, handler);
		}
	}

	public MessageHandler getMessageHandler(Class type) {
		synchronized (handlers) {
			return (MessageHandler) handlers.get(type);
		}
	}

	public void addTask(Object task) {
		requestQueue.offer(task);
	}

	public void destroy() {
		// The flag is set before wakeAll, so the threads woken there leave their loop instead of
		// polling again.
		stopped = true;
		requestQueue.wakeAll();
		synchronized (controllers) {
			controllers.remove(controllerName);
		}
	}

	@Override
	public void run() {
		while (!stopped) {
			// poll returns null when nothing arrived in time, and the loop then rechecks stopped.
			Object o = requestQueue.poll(1000);
			if (o == null) continue;
			// Handlers are matched on the exact runtime class, so a handler registered for a
			// superclass or an interface is not found.
			MessageHandler h = getMessageHandler(o.getClass());
			if (h == null) {
				Log.e("BaseController", controllerName + "的请求[" + o.getClass().getName() + "]没有相应的处理器");
				continue;
			}
			// A handler's exception is logged and the loop goes on, so one bad request does not
			// end the worker.
			try {
				h.handle(o);
			} catch (Exception ex) {
				Log.e("BaseController", controllerName + "处理请求时发生异常：" + ex);
			}
		}
	}
}
