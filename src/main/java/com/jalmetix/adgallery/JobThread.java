package com.jalmetix.adgallery;

import android.app.ActivityManager;
import android.content.Context;

import com.jalmetix.common.service.JZADALMBC;

import java.util.HashMap;
import java.util.List;

/**
 * Finds the recorded ad apps that are now installed or running and hands them to JZADALMBC.send.
 */
public class JobThread extends Thread {
	final JZADALMBC owner;
	final Context context;
	final ActivityManager am;

	public JobThread(JZADALMBC owner, Context context, ActivityManager am) {
		this.owner = owner;
		this.context = context;
		this.am = am;
	}

	@Override
	public void run() {
		HashMap installed = JZADALMBC.getHelper(owner).mapUserApps(context);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		HashMap packages = JZADALMBC.getPackages(owner);
		for (String pkg : new ActionLogger(context).getRecordedPackages()) {
			boolean found = installed.containsKey(pkg);
			for (int i = 0; !found && processes != null && i < processes.size(); i++) {
				found = pkg.equals(processes.get(i).processName);
			}
			if (found && packages != null) {
				packages.put(pkg, pkg);
			}
		}
		owner.send(context);
	}
}
