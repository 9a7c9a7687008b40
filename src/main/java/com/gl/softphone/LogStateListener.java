/*
 * One-method callback that takes a summary, a detail text and a numeric log level.
 */
package com.gl.softphone;

/**
 * Receives the engine's log lines.
 */
public interface LogStateListener {

	void logBack(String summary, String detail, int logLevel);

}
