/*
 * Checks the network once the detail page is up and shows a long toast when the helper reports the
 * no-network type.
 */
package com.jalmetix.adgallery;

import android.widget.Toast;

import com.jalmetix.appshop.views.JZADDetailActivity;

/**
 * Runs on the main thread once the detail page is up: without a network it tells the user why the
 * page stays empty.
 */
public class DetailInitTask implements Runnable {
	final JZADDetailActivity activity;

	public DetailInitTask(JZADDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Returns early for a finishing activity, so no toast appears over a page that is closing.
		if (activity.isFinishing()) return;
		if (JZADDetailActivity.getHelper(activity).getNetworkType(activity).equals(AdConfig.getInstance().noNetwork)) {
			Toast.makeText(activity, "网络未连接,请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}
}
