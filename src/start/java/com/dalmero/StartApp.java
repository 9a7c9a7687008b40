/*
 * Runs as a Robolectric test that starts the AdServer and sets AdConfig's serverUrl to its base
 * URL, so the SDK's requests reach it. It then resolves every launcher activity in this
 * application's own package and hands each one to show. show builds and sets up the activity, lets
 * the main looper run for about two seconds and prints the visible view tree through dump. For a
 * TabActivity it also lists the tabs and recurses into the first tab's content intent. The server
 * is stopped only after every launcher has been shown.
 */
package com.dalmero;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.stub.AdServer;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start command (README): starts the ad server stand-in, points the SDK at it, launches each
 * launcher Activity of the manifest under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AdServer server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		// setPackage limits the query to this application's own launcher activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		for (ResolveInfo info : launchers) {
			// Each copy of main gets an explicit class name, because show loads the activity class
			// from that name.
			show(new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
		}
		server.stop();
	}

	private static void show(Intent intent) throws Exception {
		// Loads the component's class by name; asSubclass throws ClassCastException if the class
		// isn't an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Twenty rounds of idling plus 100 ms sleeps give background work about two seconds to
		// post its results to the main thread before the screen is printed.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		System.out.println("== " + intent.getComponent().getClassName());
		dump(activity.getWindow().getDecorView(), "  ");
		if (activity instanceof TabActivity) {
			// Robolectric keeps a TabHost's tabs as specs, without indicator views: list them, then show the first
			TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
			Intent first = null;
			// Has no upper bound: it selects tabs by index and stops at the first index for which
			// the host reports no current tag.
			for (int i = 0; ; i++) {
				host.setCurrentTab(i);
				if (host.getCurrentTabTag() == null) {
					break;
				}
				TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
				Intent content = shadowOf(spec).getContentAsIntent();
				System.out.println("  Tab: " + shadowOf(spec).getIndicatorLabel() + " -> " + content.getComponent().getShortClassName());
				// Only the first tab's content intent is kept, so only that tab's screen is
				// printed after the list.
				if (first == null) {
					first = content;
				}
			}
			if (first != null) {
				show(first);
			}
		}
	}

	private static void dump(View view, String indent) {
		// A view that isn't VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews print their text, leaves and clickable groups print their class name, and
		// plain containers print nothing themselves. Children keep the same indent, so the output
		// is flat.
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) || view.isClickable()) {
			System.out.println(indent + view.getClass().getSimpleName() + (view.isClickable() ? " (clickable)" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent);
			}
		}
	}
}
