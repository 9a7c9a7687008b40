/*
 * Posts the "click" report on its own thread and keeps the records with SendThread.keep when the
 * post fails. Whether or not the post succeeds, it then marks each record's adId as installed in
 * ActionLogger.
 */
package com.jalmetix.adgallery;

import android.content.Context;

import com.jalmetix.common.service.JZADALMBC;

import java.util.List;

/**
 * Reports the clicks of ads whose apps are now installed ("click"); their records then wait for the open check.
 */
public class ClickReportThread extends Thread {
	final JZADALMBC owner;
	final Context context;
	final List<ReportRecord> reports;

	public ClickReportThread(JZADALMBC owner, Context context, List<ReportRecord> reports) {
		this.owner = owner;
		this.context = context;
		this.reports = reports;
	}

	@Override
	public void run() {
		if (!JZADALMBC.getHelper(owner).post("click", reports)) {
			SendThread.keep(context, "click", reports);
		}
		ActionLogger logger = new ActionLogger(context);
		for (ReportRecord r : reports) {
			logger.markInstalled(r.get("adId"));
		}
	}
}
