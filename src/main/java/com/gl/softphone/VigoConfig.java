package com.gl.softphone;

/**
 * Video config handed to setConfig; sm_spInit passes null.
 */
public class VigoConfig {

}
