/*
 * Wraps a second native engine behind a lazily created singleton. Each pub_ method takes the
 * instance lock, forwards to a package-private native method and, except for the two void ones,
 * returns its int status. pub_UGoInit registers this object as the native callback target before
 * it initializes. callBack logs each event and forwards it to every listener in a copy-on-write
 * list, so listeners can be added or removed during dispatch.
 */
package com.gl.softphone;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class UGoManager implements CallBackListener {

	private CopyOnWriteArrayList<CallBackListener> listenerList = new CopyOnWriteArrayList<CallBackListener>();

	public static UGoManager Single = null;

	private UGoManager() {

	}

	/**
	 * Loads VoGo and then UGo, only on the first call and after Single is set.
	 */
	public static UGoManager getInstance() {
		if (Single == null) {
			Single = new UGoManager();

			System.loadLibrary("VoGo");
			System.loadLibrary("UGo");
		}

		return Single;

	}

	public synchronized int pub_UGoSetConfig(UGoConfig config) {
		return UGoSetConfig(config);
	}

	public synchronized int pub_UGoGetConfig(UGoConfig config) {
		return UGoGetConfig(config);
	}

	public synchronized int pub_UGoLoadMediaEngine(int flag) {
		return UGoLoadMediaEngine(flag);
	}

	/**
	 * Registration comes first, so any event raised during UGoInit can already reach callBack.
	 */
	public synchronized int pub_UGoInit() {
		this.pub_registerCallback(this) ;
		
		return UGoInit();
	}

	public synchronized int pub_UGoDestroy() {
		return UGoDestroy();
	}

	public synchronized int pub_UGoRigister(String number, boolean pStun) {
		return UGoRigister(number, pStun);
	}

	public synchronized int pub_UGoUnRigister()
	{
		return UGoUnRigister();
	}

	public synchronized int pub_UGoDial(String number)
	{
		return UGoDial(number);
	}

	public synchronized int pub_UGoAnswer()
	{
		return UGoAnswer();
	}

	public synchronized int pub_UGoHangup()
	{
		return UGoHangup();
	}

	public synchronized void pub_registerCallback(CallBackListener pListener)
	{
		this.registerCallback(pListener);
	}

	public synchronized void pub_setAndroidContext(Context context)
	{
		this.setAndroidContext(context);
	}



	/**
	 * Duplicates, judged by equals, are skipped, so each listener is notified once per event.
	 */
	public void addListener(CallBackListener l) {
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}

	public void removeListener(CallBackListener l) {
		if (listenerList.contains(l)) {
			listenerList.remove(l);
		}
	}

	/**
	 * Runs under the instance lock, so listener code is serialized with the pub_ calls.
	 */
	public synchronized void callBack(int ucEvent, int ucState, String uiSession) {
		Log.v("haha", "java type = " + ucEvent + "  state=" + ucState
				+ "  someThing =" + uiSession);

		for (CallBackListener listener : this.listenerList) {
			listener.callBack(ucEvent, ucState, uiSession);
		}
	}

	// UGo
	native int UGoLoadMediaEngine(int flag) ;
	
	native int UGoInit() ;
	
	native int UGoDestroy() ;
	
	native int UGoRigister(String number, boolean pStun) ;
	
	native int UGoUnRigister() ;
	
	native int UGoDial(String num) ;
	
	native int UGoAnswer() ;
	
	native int UGoHangup() ;
	
	native void registerCallback(CallBackListener pListener) ;
	
	native void setAndroidContext(Context c);
	
	native int UGoSetMicMute(boolean bMute) ;
	
	native int UGoSetSpeakerMute(boolean bMute) ;
	
	/**
	 * The native config bindings, reached through pub_UGoSetConfig and pub_UGoGetConfig.
	 */
	native int UGoSetConfig(UGoConfig pConfig) ;
	
	native int UGoGetConfig(UGoConfig pConfig) ;

}
