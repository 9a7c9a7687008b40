package com.jalmetix.adgallery;

import android.app.ActivityManager;
import android.content.Context;

import com.jalmetix.common.service.JZADALMBC;

import java.util.HashMap;
import java.util.List;

/**
 * Hands the running apps to JZADALMBC.send, which reports each one.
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
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		HashMap packages = JZADALMBC.getPackages(owner);
		for (int i = 0; processes != null && packages != null && i < processes.size(); i++) {
			packages.put(processes.get(i).processName, processes.get(i).processName);
		}
		owner.send(context);
	}
}
