/*
 * One-method callback that takes an event code, the avState value and a session string.
 */
package com.gl.softphone;

/**
 * Receives the voe audio path's events.
 */
public interface VoeCallStateListener {

	void voeCallState(int ucEvent, int avState, String uiSession);

}
