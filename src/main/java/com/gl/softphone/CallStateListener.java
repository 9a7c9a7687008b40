/*
 * Callback that gets the event, state, session and registration state in one call.
 */
package com.gl.softphone;

/**
 * Receives the TGo engine's call and registration events.
 */
public interface CallStateListener {

	void callState(int ucEvent, int ucState, String uiSession, int registerState);

}
