/*
 * Drives the SDK's broadcast receivers under Robolectric against a loopback AdServer and checks
 * the reports they post and the alarms they arm. setUp points the shared AdConfig singleton at a
 * fresh server and clears alarms, so each test sees only its own requests and alarms. Tests seed
 * state by recording an ad download through ActionLogger, installing packages and faking running
 * processes. They then send a broadcast, idle the main looper and poll the server, because the
 * reports arrive after the broadcast has been handled.
 */
package com.jalmetix.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalmetix.TestUi;
import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdItem;
import com.jalmetix.adgallery.PushManagerTest;
import com.jalmetix.stub.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
	/**
	 * Actions of the SDK's two alarms; the tests look the alarms up by these strings through
	 * TestUi.alarm.
	 */
	static final String CLOCK = "com.jalmetix.jzadSDK.action.ELITOR_CLOCK";
	static final String GETDATA = "com.jalmetix.jzadSDK.action.PUSHAD_GETDATA_CLOCK";
	static final String WEATHER = "org.sample.weather", BUBBLES = "org.sample.bubbles";

	private AdServer server;
	private Application app;
	private ActionLogger logger;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		PushManagerTest.cancelAlarms(app);
		logger = new ActionLogger(app);
	}

	@After
	public void tearDown() {
		server.stop();
		// AdConfig is one instance shared by all tests, so the 50 ms delay set in one test would
		// otherwise carry into the next.
		AdConfig.getInstance().timerDelay = 30 * 1000;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(250, done);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Runs the receivers queued on the main looper now, so the asserts after send see their
		// synchronous effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A package broadcast as the system sends it. Robolectric registers manifest receivers with their actions only
	 * (no data scheme), so the receiver the manifest's filter selects gets it directly.
	 */
	private void sendPackage(String action, String packageName) {
		sendPackage(new Intent(action, Uri.parse("package:" + packageName)));
	}

	private void sendPackage(Intent intent) {
		// Checks that the manifest filter picks JZADSetupBC first, then delivers the intent by
		// hand to each registered instance of it.
		List<ResolveInfo> targets = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(JZADSetupBC.class.getName(), targets.get(0).activityInfo.name);
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof JZADSetupBC) {
				w.broadcastReceiver.onReceive(app, intent);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An ad download recorded as the downloader records it, of an item as the server sends it. */
	private void record(String packageName, String adId) throws Exception {
		// The requestToken "rq"+adId becomes the reqId that click and open reports must carry, and
		// adId 1001 doubles as the notification id in the added-app test.
		AdItem item = AdItem.fromJson(new JSONObject().put("packageName", packageName).put("adId", adId)
				.put("adType", 2).put("requestToken", "rq" + adId).put("categoryId", "c1"));
		logger.insertDownload("http://x/" + packageName, 0, 10, packageName + ".apk", null, item, null, "");
	}

	private void running(String... packageNames) {
		// Each package becomes a running process named after itself, which the clock handler reads
		// as the set of running apps.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.stream(packageNames)
				.map(p -> new ActivityManager.RunningAppProcessInfo(p, 1, new String[] { p })).collect(Collectors.toList()));
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private JSONObject only(String kind) {
		List<JSONObject> list = server.reports(kind);
		assertEquals(kind, 1, list.size());
		return list.get(0);
	}

	@Test
	public void clockReportsTheRunningAppsAsAdClicksAndInstalledApps() throws Exception {
		record(WEATHER, "1001");
		install(WEATHER);
		install(BUBBLES);
		running(WEATHER, BUBBLES);
		// packname must be this app's own package; anotherPackagesClockDoesNothing shows that any
		// other value is ignored.
		send(new Intent(CLOCK).setPackage(app.getPackageName()).putExtra("packname", app.getPackageName()));
		await(() -> server.reports("click").size() == 1 && server.reports("install").size() == 1);
		JSONObject click = only("click");
		assertEquals("1001", click.getString("adId"));
		// WEATHER has an ad record, so it goes out as a click with eventType 3; BUBBLES has none
		// and is reported only as an installed app.
		assertEquals("3", click.getString("eventType"));
		assertEquals("rq1001", click.getString("reqId"));
		assertEquals(BUBBLES, only("install").getString("packageName"));
		// The click record for WEATHER is expected to be cleared once the report is accepted.
		await(() -> logger.getClickRecord(WEATHER).isEmpty());
	}

	@Test
	public void reportsTheServerRefusedAreSentOnTheNextClock() throws Exception {
		record(WEATHER, "1001");
		running(WEATHER);
		// While failing, the server answers 500 and records no report, so the click must stay
		// queued under "click" in jzad_30_pending.
		server.setFailing(true);
		Intent clock = new Intent(CLOCK).setPackage(app.getPackageName()).putExtra("packname", app.getPackageName());
		send(clock);
		await(() -> app.getSharedPreferences("jzad_30_pending", Context.MODE_PRIVATE).contains("click"));
		server.setFailing(false);
		send(clock);
		// The second clock sends the queued click, and exactly one click is on record because the
		// refused attempt was never recorded.
		await(() -> server.reports("click").size() == 1);
		assertEquals("1001", only("click").getString("adId"));
		await(() -> !app.getSharedPreferences("jzad_30_pending", Context.MODE_PRIVATE).contains("click"));
	}

	@Test
	public void systemActionsRefreshPushAndArmTheClockButSignalDoesNotArmIt() {
		// SIG_STR refreshes push (the GETDATA alarm) but must not arm the clock; a power
		// connection arms it with elitorTime as the repeat interval.
		send(new Intent("android.intent.action.SIG_STR"));
		assertNotNull(TestUi.alarm(GETDATA));
		assertNull(TestUi.alarm(CLOCK));
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals(AdConfig.getInstance().elitorTime, TestUi.alarm(CLOCK).interval);
	}

	@Test
	public void anotherPackagesClockDoesNothing() throws Exception {
		record(WEATHER, "1001");
		install(WEATHER);
		send(new Intent(CLOCK).setPackage(app.getPackageName()).putExtra("packname", "org.other.app"));
		// There is nothing positive to wait for, so a fixed pause gives any wrongly sent request
		// time to reach the server.
		Thread.sleep(300);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void addedAdAppCancelsItsNotificationReportsActivationAndOpen() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1001 equals the recorded adId, and the added-package handler is expected to cancel
		// exactly this notification.
		nm.notify(1001, new Notification());
		record(WEATHER, "1001");
		// Shortens timerDelay so the timed reports arrive while the test polls; tearDown restores
		// 30 s.
		AdConfig.getInstance().timerDelay = 50;
		running(WEATHER);
		sendPackage(Intent.ACTION_PACKAGE_ADDED, WEATHER);
		assertNull(shadowOf(nm).getNotification(1001));
		assertNotNull(TestUi.alarm(GETDATA));
		await(() -> server.reports("active").size() == 1 && server.reports("ads").size() == 1);
		JSONObject active = only("active");
		assertEquals("1001", active.getString("adId"));
		assertEquals(AdConfig.getInstance().eventActive, active.getString("eventType"));
		JSONObject open = only("ads");
		assertEquals("3", open.getString("actionType"));
		assertEquals("rq1001", open.getString("reqId"));
		// Waits past several more 50 ms delays to show that the open report is sent once and not
		// repeated, and that the install record is dropped.
		Thread.sleep(200);
		assertEquals(1, server.reports("ads").size());
		assertNull(logger.getInstallRecord(WEATHER));
	}

	@Test
	public void removedAdAppReportsRemoval() throws Exception {
		record(WEATHER, "1001");
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, WEATHER);
		await(() -> server.reports("remove").size() == 1);
		assertEquals(AdConfig.getInstance().eventRemove, only("remove").getString("eventType"));
		await(() -> logger.getAdRecord(WEATHER).isEmpty());

		record(BUBBLES, "1002");
		// A removal with EXTRA_REPLACING is an update, so neither a second remove report nor
		// deletion of BUBBLES's ad record may follow.
		sendPackage(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + BUBBLES)).putExtra(Intent.EXTRA_REPLACING, true));
		Thread.sleep(300);
		assertEquals(1, server.reports("remove").size());
		assertFalse(logger.getAdRecord(BUBBLES).isEmpty());
	}

	@Test
	public void unknownPackageReportsNothing() throws Exception {
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "org.unknown.app");
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, "org.unknown.app");
		// Even for unknown packages the push refresh alarm is armed; only the reports are skipped.
		assertNotNull(TestUi.alarm(GETDATA));
		Thread.sleep(300);
		assertTrue(server.reports().isEmpty());
	}
}
