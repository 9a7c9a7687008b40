/*
 * One-method callback that takes an event code, a state code and a session string.
 */
package com.gl.softphone;

/**
 * Receives the UGo engine's events.
 */
public interface CallBackListener {

	void callBack(int ucEvent, int ucState, String uiSession);

}
