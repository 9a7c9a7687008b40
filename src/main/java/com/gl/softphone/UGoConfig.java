/*
 * Package-private settings passed to the native UGoSetConfig and UGoGetConfig calls.
 */
package com.gl.softphone;

public class UGoConfig {
	
	int expire;
	String brand;
	String server_addr;
	boolean tcp_enabled;
	boolean ice_enabled ;
	String stun_server;
	String cliendip;
	int platform;

}
