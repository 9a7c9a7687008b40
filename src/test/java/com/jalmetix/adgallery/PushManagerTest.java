/*
 * Drives the push part of the SDK by broadcasting its three alarm actions (config, get data,
 * heartbeat) with a packname extra, as the alarms would. Each test then checks the requests to the
 * AdServer, the notifications posted, the data PushDataStore kept and the next alarm armed. setUp
 * cancels every alarm already scheduled, so alarm only finds what the test triggered. It also
 * stores username, appid and channelid in the AdUtils login preferences; these appear in the push
 * and heart request queries.
 */
package com.jalmetix.adgallery;

import static com.jalmetix.TestUi.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalmetix.TestUi;
import com.jalmetix.appshop.views.JZAD30ViewActivity;
import com.jalmetix.push.views.JZADPushBigimgActivity;
import com.jalmetix.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
	static final String PREFIX = "com.jalmetix.jzadSDK.action.";
	static final String CONFIG = PREFIX + "PUSHAD_CONFIG_CLOCK", GETDATA = PREFIX + "PUSHAD_GETDATA_CLOCK", HEART = PREFIX + "PUSHAD_HEART_CLOCK";

	private AdServer server;
	private Application app;
	private ShadowNotificationManager notes;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		cancelAlarms(app);
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		app.getSharedPreferences(new AdUtils().userLogin, Context.MODE_PRIVATE).edit().putString("username", "u1")
				.putString("appid", "app1").putString("channelid", "ch1").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(250, done);
	}

	/** Cancels the alarms the host's start (KcApplication.onCreate -> initPush) armed. */
	public static void cancelAlarms(Application app) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			am.cancel(a.operation);
		}
	}

	/**
	 * The broadcast is limited to the app's package, and idling the main looper runs the receiver.
	 * Network work continues in the background, so callers then await its effects.
	 */
	static void clock(String action, String packname) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("packname", packname));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes the delivery window's start and end hours into the jzad_30_PushGetData preferences
	 * under the ConstantsHolder keys.
	 */
	private void hours(int stime, int etime) {
		app.getSharedPreferences("jzad_30_PushGetData", Context.MODE_PRIVATE).edit()
				.putInt(ConstantsHolder.getInstance().pref_stime, stime).putInt(ConstantsHolder.getInstance().pref_etime, etime).commit();
	}

	private static long millis(String time) {
		// Turns a stored "yyyy-MM-dd HH:mm:ss" time into epoch milliseconds for comparison with
		// alarm trigger times.
		return DateUtils.parseWithPattern(time, "yyyy-MM-dd HH:mm:ss").getTime();
	}

	@Test
	public void getDataClockShowsOneNotificationPerAdThenCountsEmptyAnswers() throws Exception {
		clock(GETDATA, app.getPackageName());
		await(() -> notes.getAllNotifications().size() == 3 && alarm(GETDATA) != null);
		// The first push request sends tid=0.
		assertTrue(server.requests().contains("/push?username=u1&appid=app1&channelid=ch1&tid=0"));
		Notification n = notes.getNotification(303);
		assertEquals("天气预报", n.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(JZAD30ViewActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/file/org.sample.weather.apk", tap.getStringExtra("keyid"));
		// link type 2: the big image of the ad's picture; link type 3: its link opened
		Intent big = shadowOf(notes.getNotification(311).contentIntent).getSavedIntent();
		assertEquals(JZADPushBigimgActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/img/banner_211.png", ((AdItem) BigImageState.getInstance().imageList.get(0)).getImageUrl());
		assertEquals(Intent.ACTION_VIEW, shadowOf(notes.getNotification(316).contentIntent).getSavedIntent().getAction());
		PushDataStore store = new PushDataStore();
		AdItem saved = store.loadGetData(app);
		assertEquals(22, saved.getEtime());
		// The next get-data alarm fires at the stored nexttime; the stored window ends at hour 22.
		assertEquals(millis(saved.getNexttime()), alarm(GETDATA).triggerAtTime);
		// An answer that carried ads leaves the empty-answer count at zero.
		assertEquals(0, store.getNoDataNums(app));

		// the next answer (after tid 316) is empty: counted, nothing new shown
		hours(0, 23);
		clock(GETDATA, app.getPackageName());
		await(() -> store.getNoDataNums(app) == 1);
		assertTrue(server.requests().contains("/push?username=u1&appid=app1&channelid=ch1&tid=316"));
		assertEquals(3, notes.getAllNotifications().size());
	}

	@Test
	public void outsideDeliveryHoursShowsNothing() throws Exception {
		// Takes the next hour, wrapping 23 to 0, as both start and end, so the current hour lies
		// outside the window. The alarm must then be armed at that hour, with no /push request and
		// no notification.
		int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		hours(next, next);
		clock(GETDATA, app.getPackageName());
		await(() -> alarm(GETDATA) != null);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm(GETDATA).triggerAtTime);
		assertEquals(next, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, notes.getAllNotifications().size());
		assertFalse(server.requests().toString().contains("/push"));
	}

	@Test
	public void configClockKeepsTheServerConfig() throws Exception {
		clock(CONFIG, app.getPackageName());
		await(() -> alarm(CONFIG) != null);
		assertEquals(app.getPackageName(), shadowOf(alarm(CONFIG).operation).getSavedIntent().getStringExtra("packname"));
		AdItem saved = new PushDataStore().loadGetData(app);
		// The stored gap is 1800000 ms, which is 30 minutes, and the window runs from hour 8 to
		// hour 22.
		assertEquals(1800000L, saved.getGaping());
		assertEquals(8, saved.getStime());
		assertEquals(22, saved.getEtime());
	}

	@Test
	public void heartClockStoresTheAnswerAndArmsTheNextHeart() throws Exception {
		clock(HEART, app.getPackageName());
		await(() -> alarm(HEART) != null);
		assertTrue(server.requests().toString().contains("/heart?username=u1&appid=app1"));
		AdItem heart = new PushDataStore().loadHeart(app);
		assertEquals(1800000L, heart.getGaping());
		assertEquals(millis(heart.getNexttime()), alarm(HEART).triggerAtTime);
	}

	@Test
	public void failedHeartbeatRetriesLater() throws Exception {
		server.setFailing(true);
		long now = System.currentTimeMillis();
		clock(HEART, app.getPackageName());
		await(() -> alarm(HEART) != null);
		// A failed heartbeat re-arms at least five minutes (300000 ms) later and stores nothing in
		// jzad_30_Heart.
		assertTrue(alarm(HEART).triggerAtTime >= now + 5 * 60 * 1000L);
		assertEquals(0, app.getSharedPreferences("jzad_30_Heart", Context.MODE_PRIVATE).getAll().size());
	}

	@Test
	public void screenOnRefreshesFromStoredTimesAndOverdueFiresSoon() {
		PushDataStore store = new PushDataStore();
		AdItem data = store.loadGetData(app);
		// The stored nexttime lies in the past, so screen-on must arm the get-data alarm soon:
		// after now and within retryDelayMs.
		data.setNexttime("2020-01-01 00:00:00");
		store.saveGetData(app, data);
		AdItem heart = store.loadHeart(app);
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		long getData = alarm(GETDATA).triggerAtTime;
		assertTrue(getData > now && getData <= System.currentTimeMillis() + store.retryDelayMs);
		assertEquals(millis(heart.getNexttime()), alarm(HEART).triggerAtTime);
		// The config alarm fires expireMs after the stored starttime, and the heart alarm fires at
		// the stored heart nexttime.
		assertEquals(millis(data.getStarttime()) + store.expireMs, alarm(CONFIG).triggerAtTime);
	}

	@Test
	public void anotherPackagesClockDoesNothing() throws Exception {
		// A packname other than the app's own must be ignored. The 300 ms sleep lets any stray
		// background work show before the test asserts no requests, no alarm and no notification.
		clock(GETDATA, "org.other.app");
		clock(HEART, "org.other.app");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests().isEmpty());
		assertNull(alarm(GETDATA));
		assertEquals(0, notes.getAllNotifications().size());
	}
}
