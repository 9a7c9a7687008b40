/*
 * Four integer settings passed to and from the native config calls.
 */
package com.gl.softphone;

public class TgoConfig {
	
	public int ucPhoneProtocol;
	
	public int ucEnableIce;
	
	public int ucRealTimeType;
	
	public int ucVideoEnable;

}
