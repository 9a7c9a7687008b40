/*
 * Three RTP settings that sm_spInit reads and then overrides.
 */
package com.gl.softphone;

public class RtpConfig {
	
	public int uiRTPTimeout;
	
	public boolean uiAutoPayload;
	
	public boolean uiFixLowPayload;
	
}
