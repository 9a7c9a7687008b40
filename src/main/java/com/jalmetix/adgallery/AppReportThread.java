/*
 * Sends the "install" report for the given records on its own thread. When the post returns false,
 * the same records go to SendThread.keep under the same name, so they are kept rather than
 * dropped.
 */
package com.jalmetix.adgallery;

import android.content.Context;

import com.jalmetix.common.service.JZADALMBC;

import java.util.List;

/**
 * Reports the installed ad apps ("install").
 */
public class AppReportThread extends Thread {
	final JZADALMBC owner;
	final Context context;
	final List<ReportRecord> reports;

	public AppReportThread(JZADALMBC owner, Context context, List<ReportRecord> reports) {
		this.owner = owner;
		this.context = context;
		this.reports = reports;
	}

	@Override
	public void run() {
		if (!JZADALMBC.getHelper(owner).post("install", reports)) {
			SendThread.keep(context, "install", reports);
		}
	}
}
