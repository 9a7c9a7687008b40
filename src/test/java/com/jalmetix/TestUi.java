/*
 * Static helpers shared by the app-shop tests. await polls a condition while letting the main
 * looper run. byName finds a view by its resource id name. count tallies the requests the AdServer
 * recorded under a prefix. alarm finds a pending AlarmManager alarm by the action of the intent it
 * will send.
 */
package com.jalmetix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.jalmetix.stub.AdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.function.BooleanSupplier;

/** The waits and view lookups the app-shop tests share. */
public final class TestUi {

	/** Idles the main looper every 20 ms until done holds, at most tries times; fails if it never does. */
	public static void await(int tries, BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so one that already holds returns without
		// idling. With tries set to 500, the loop sleeps about ten seconds before the final assert
		// decides.
		for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The view with the SDK's id name, as the SDK looks it up. */
	public static View byName(Activity a, String name) {
		// Resolves the name to an id in the activity's own package at run time.
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** How many requests the ad server stand-in took whose path and query begin with prefix. */
	public static long count(AdServer server, String prefix) {
		return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
	}

	/** The alarm scheduled for that action, or null. */
	public static ScheduledAlarm alarm(String action) {
		Context app = RuntimeEnvironment.getApplication();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The first alarm whose saved intent carries this action is returned; alarms with
			// other actions are skipped.
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}
}
