/*
 * Stores reports the server refused and resends them later. Reports go to SharedPreferences
 * "jzad_30_pending" as one JSON array per kind. keep and run both lock SendThread.class, so an
 * append never interleaves with a resend.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetix.common.service.JZADALMBC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Sends the pending reports (those the server did not take) again, each to its own kind.
 */
public class SendThread extends Thread {
	/**
	 * One preference per kind, such as "remove", holding that kind's JSON array as text.
	 */
	static final String pendingPrefsName = "jzad_30_pending";

	final JZADALMBC owner;
	final Context context;

	public SendThread(JZADALMBC owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/** Keeps reports that could not be sent, by kind. */
	static synchronized void keep(Context context, String kind, List reports) {
		SharedPreferences share = context.getSharedPreferences(pendingPrefsName, Context.MODE_PRIVATE);
		try {
			// Appends to whatever is already stored for this kind. A kind with nothing stored
			// starts from an empty array.
			JSONArray all = new JSONArray(share.getString(kind, "[]"));
			for (Object o : reports) {
				// ReportRecords are stored as their JSON; any other object is put into the array
				// as it is.
				all.put(o instanceof ReportRecord ? ((ReportRecord) o).toJson() : o);
			}
			share.edit().putString(kind, all.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		synchronized (SendThread.class) {
			SharedPreferences share = context.getSharedPreferences(pendingPrefsName, Context.MODE_PRIVATE);
			for (Map.Entry<String, ?> e : share.getAll().entrySet()) {
				try {
					JSONArray all = new JSONArray(String.valueOf(e.getValue()));
					List list = new ArrayList();
					for (int i = 0; i < all.length(); i++) {
						list.add(all.getJSONObject(i));
					}
					// A kind is cleared only when its array is empty or the post succeeds. A
					// failed post leaves it in place for the next run.
					if (list.isEmpty() || JZADALMBC.getHelper(owner).post(e.getKey(), list)) {
						share.edit().remove(e.getKey()).commit();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
