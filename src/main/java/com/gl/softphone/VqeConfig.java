/*
 * Plain mutable holder of five public boolean flags, each false until it is set.
 */
package com.gl.softphone;

/**
 * Voice quality switches, read by getConfig and written back by setConfig.
 */
public class VqeConfig {
	
	public boolean Agc_enable;
	
	public boolean Agc_Rx_enable;
	
	public boolean Ec_enable;
	
	public boolean Ns_enable;
	
	public boolean Ns_Rx_enable;
	
}
