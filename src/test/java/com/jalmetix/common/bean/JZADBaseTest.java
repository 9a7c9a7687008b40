/*
 * Checks under Robolectric that the SDK's start saves the user name, key ("m"), app id and channel
 * in two places: the jzad_30_userLogin preferences and PushDataStore. It also checks how many
 * alarms each path schedules. Each test begins with external storage marked mounted, and the last
 * one unmounts it to show the value PushDataStore returns then.
 */
package com.jalmetix.common.bean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalmetix.adgallery.PushDataStore;
import com.jalmetix.adgallery.PushManagerTest;
import com.jalmetix.adgallery.TaskRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JZADBaseTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private int alarms() {
		// Counts every alarm the shadow AlarmManager holds, whoever scheduled it, so a test that
		// expects an exact number must clear earlier alarms first.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	private void assertStored(String user, String key, String appid, String channel) {
		SharedPreferences prefs = app.getSharedPreferences("jzad_30_userLogin", Context.MODE_PRIVATE);
		assertEquals(user, prefs.getString("username", null));
		assertEquals(key, prefs.getString("m", null));
		PushDataStore store = new PushDataStore();
		assertEquals(user, store.readConfigValue(app, "username"));
		assertEquals(key, store.readConfigValue(app, "m"));
		assertEquals(appid, store.readConfigValue(app, "appid"));
		assertEquals(channel, store.readConfigValue(app, "channelid"));
	}

	@Test
	public void hostStartStoresTheSettingsCredentialsAndStartsPush() {
		// The test calls nothing itself: the stored values and the three alarms come from the
		// application's own start, which Robolectric runs when it creates the application.
		assertEquals(app.getString(com.dalmero.R.string.jzad_username), TaskRegistry.username);
		assertStored("demo", "demokey", "1001", "01");
		assertEquals(3, alarms());
	}

	@Test
	public void restartPushStoresWithoutStartingPush() {
		// Clears the alarms left by that start, so the zero below shows that restartPush scheduled
		// none.
		PushManagerTest.cancelAlarms(app);
		new JZADBase("bob", "k2", "2002", "08").restartPush(app);
		assertStored("bob", "k2", "2002", "08");
		assertEquals(0, alarms());
	}

	@Test
	public void configValueIsZeroWithoutStorage() {
		new JZADBase("carol", "k3", "3003", "09").restartPush(app);
		// Storage is unmounted only after restartPush has stored the values, so only the read sees
		// it missing and falls back to "0".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("0", new PushDataStore().readConfigValue(app, "username"));
	}
}
