/*
 * Runs the removal of an app off the main thread. It reports the event, posts the "remove" reports
 * and, if the post fails, hands them to SendThread's pending store for a later resend. It then
 * deletes the package's ad record whether or not the post succeeded.
 */
package com.jalmetix.adgallery;

import android.content.Context;

import com.jalmetix.common.service.JZADSetupBC;

import java.util.List;

/**
 * Reports the removal of an ad's app ("remove") and drops its ad record.
 */
public class RemoveReportThread extends Thread {
	final JZADSetupBC owner;
	final ActionLogger logger;
	final StringBuffer packageName;
	final Context context;
	final List<ReportRecord> reports;

	public RemoveReportThread(JZADSetupBC owner, ActionLogger logger, StringBuffer packageName, Context context, List<ReportRecord> reports) {
		this.owner = owner;
		this.logger = logger;
		this.packageName = packageName;
		this.context = context;
		this.reports = reports;
	}

	@Override
	public void run() {
		JZADSetupBC.getHelper(owner).reportEvent("RemoveReportThread", "remove: " + packageName);
		// post returns false when the server did not accept the reports; keep then appends them
		// under the "remove" kind.
		if (!JZADSetupBC.getHelper(owner).post("remove", reports)) {
			SendThread.keep(context, "remove", reports);
		}
		// The record is dropped after the post attempt, so a failed post still removes it.
		logger.removeAdRecord(packageName.toString());
	}
}
