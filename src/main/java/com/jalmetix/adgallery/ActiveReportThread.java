/*
 * Thread that logs the package name, then posts the records as an "active" report through the
 * owner's helper. When the post does not succeed, the same records go to SendThread.keep under the
 * same kind, so they are not dropped.
 */
package com.jalmetix.adgallery;

import android.content.Context;

import com.jalmetix.common.service.JZADSetupBC;

import java.util.List;

/**
 * Reports the activation of an ad's app ("active").
 */
public class ActiveReportThread extends Thread {
	final JZADSetupBC owner;
	final ActionLogger logger;
	final StringBuffer packageName;
	final Context context;
	final List<ReportRecord> reports;

	public ActiveReportThread(JZADSetupBC owner, ActionLogger logger, StringBuffer packageName, Context context, List<ReportRecord> reports) {
		this.owner = owner;
		this.logger = logger;
		this.packageName = packageName;
		this.context = context;
		this.reports = reports;
	}

	@Override
	public void run() {
		JZADSetupBC.getHelper(owner).reportEvent("ActiveReportThread", "active: " + packageName);
		if (!JZADSetupBC.getHelper(owner).post("active", reports)) {
			SendThread.keep(context, "active", reports);
		}
	}
}
