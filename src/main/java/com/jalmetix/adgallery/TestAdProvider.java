/*
 * Stands in for the ad server by reading answers from the app's assets, so the JSON parsing can
 * run without a network.
 */
package com.jalmetix.adgallery;

import android.content.Context;

import java.util.Map;

/**
 * Answers from the app's assets instead of the server: a path P reads assets/jzad_test/P.json, which the app must supply.
 */
public class TestAdProvider extends HttpAdProvider {

	public TestAdProvider(Context context) {
		super(context);
	}

	@Override
	protected String request(String path, Map<String, String> params, Map<String, String> form) throws Exception {
		// The path goes straight into the asset name, so a leading slash is needed: "/push" opens
		// jzad_test/push.json. The parameters and form are not used, and a missing asset makes
		// open throw.
		return readAll(context.getAssets().open("jzad_test" + path + ".json"));
	}

}
