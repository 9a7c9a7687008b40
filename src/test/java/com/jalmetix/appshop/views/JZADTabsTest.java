/*
 * Checks the tab screens, meaning the main tabs, an app menu's sub-tabs, and a tab item with its
 * list and rotating banner, against an AdServer started for each test. tabs() flattens a TabHost
 * into one string by selecting each index in turn and reading the label, target activity and menu
 * extras of each spec, so a whole tab layout is compared in a single assertEquals. tearDown resets
 * TaskRegistry.exitFlag, which restoredWithExitFlagZeroCloses sets so that restored screens
 * finish.
 */
package com.jalmetix.appshop.views;

import static com.jalmetix.TestUi.byName;
import static com.jalmetix.TestUi.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmetix.TestUi;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdSession;
import com.jalmetix.adgallery.AdItem;
import com.jalmetix.adgallery.BigImageState;
import com.jalmetix.adgallery.TaskRegistry;
import com.jalmetix.common.component.JZADGallery;
import com.jalmetix.common.component.JZADProgressBar;
import com.jalmetix.push.views.JZADPushBigimgActivity;
import com.jalmetix.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JZADTabsTest {
	private AdServer server;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
	}

	@After
	public void tearDown() {
		server.stop();
		// exitFlag is static; left at "0" it would make restored screens in later tests finish.
		TaskRegistry.exitFlag = "";
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(300, done);
	}


	private static TabHost host(Activity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	// "label>target menuid/orderno[ rank]," for each tab in order (Robolectric keeps tabs as specs)
	private static String tabs(Activity a) {
		StringBuilder sb = new StringBuilder();
		TabHost host = host(a);
		// Stops when the selected tab has no tag; a host with no tabs yields "", which the server
		// error test expects.
		for (int i = 0; ; i++) {
			host.setCurrentTab(i);
			if (host.getCurrentTabTag() == null) return sb.toString();
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			Intent in = shadowOf(spec).getContentAsIntent();
			// Gives e.g. "排行榜>JZADTabItemActivity m3/3 rank,"; the regex strips everything up to
			// the last dot to leave the simple class name, and a missing order number reads as 0.
			sb.append(shadowOf(spec).getIndicatorLabel()).append('>').append(in.getComponent().getClassName().replaceAll(".*\\.", ""))
					.append(' ').append(in.getStringExtra("menuid")).append('/').append(in.getIntExtra("menuorderno", 0))
					.append(in.getBooleanExtra("menurank", false) ? " rank," : ",");
		}
	}

	/**
	 * Builds the Intent a parent tab hands a child screen: menu id, name and order number.
	 */
	private static Intent menu(Class<?> c, String id, String name, int order) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("menuid", id).putExtra("menuname", name)
				.putExtra("menuorderno", order);
	}

	@Test
	public void mainTabsFollowTheMenusAndClosingClearsTheKeys() throws Exception {
		ActivityController<JZADTabActivity> c = Robolectric.buildActivity(JZADTabActivity.class).setup();
		JZADTabActivity a = c.get();
		// The tabs come from the server's menus, so they are waited for.
		await(() -> !tabs(a).isEmpty());
		assertEquals("精品推荐>JZADTabItemActivity m1/1,游戏>JZADTabAPPActivity m2/2,排行榜>JZADTabItemActivity m3/3 rank,"
				+ "软件>JZADTabItemActivity m4/4,", tabs(a));
		a.getSharedPreferences("jzad_30_userLogin", Context.MODE_PRIVATE).edit().putString("isGetDFkeys", "1").commit();
		// A flag saved in the login preferences before closing must be gone once the screen is
		// destroyed.
		c.pause().stop().destroy();
		assertFalse(a.getSharedPreferences("jzad_30_userLogin", Context.MODE_PRIVATE).contains("isGetDFkeys"));
	}

	@Test
	public void appMenuTabsAreItsSubMenus() throws Exception {
		// Opened for menu m2, the app menu screen shows m2's sub-menus as tabs, in order.
		JZADTabAPPActivity a = Robolectric.buildActivity(JZADTabAPPActivity.class,
				menu(JZADTabAPPActivity.class, "m2", "游戏", 2)).setup().get();
		await(() -> !tabs(a).isEmpty());
		assertEquals("休闲>JZADTabItemActivity m21/1,棋牌>JZADTabItemActivity m22/2,", tabs(a));
	}

	@Test
	public void tabItemShowsBannerAndListRotatesRefreshesAndStopsOnFling() throws Exception {
		JZADTabItemActivity a = Robolectric.buildActivity(JZADTabItemActivity.class,
				menu(JZADTabItemActivity.class, "m1", "精品推荐", 1)).setup().get();
		JZADGallery gallery = (JZADGallery) byName(a, "jzad_30_tab_gallery");
		ListView list = (ListView) byName(a, "jzad_30_tab_list");
		// List and banner both load off the main thread, so both adapters are waited for before
		// their counts are read.
		await(() -> list.getAdapter() != null && gallery.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals("随手记", ((AdItem) list.getAdapter().getItem(0)).getName());
		// the row's download control draws its label at a size
		assertTrue(((JZADProgressBar) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(2)).getLabel_text_size() > 0);
		// the banner turns by itself
		TestUi.await(1000, () -> gallery.getSelectedItemPosition() == 2);
		// a row opens the detail page with code 55; closing it and an install return reload the list
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("55", AdSession.getInstance().sessionCode);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The detail closing, request code 12530 and request code 5 each cause one more /apps
		// request, so the count rises by one at each step.
		long before = count(server, "/apps");
		Robolectric.buildActivity(JZADDetailActivity.class, detail).setup().destroy();
		await(() -> count(server, "/apps") == before + 1);
		shadowOf(a).callOnActivityResult(12530, Activity.RESULT_OK, null);
		await(() -> count(server, "/apps") == before + 2);
		shadowOf(a).callOnActivityResult(5, Activity.RESULT_OK, null);
		await(() -> count(server, "/apps") == before + 3);
		// Each reload replaces the rows rather than adding to them, so there are still 6.
		assertEquals(6, list.getAdapter().getCount());
		// the rotation goes on, wrapping to the first banner
		TestUi.await(1000, () -> gallery.getSelectedItemPosition() == 0);
		// a banner tap (link type 1) opens the app's detail and reports action 6
		gallery.performItemClick(null, 0, 0);
		assertEquals("66", AdSession.getInstance().sessionCode);
		assertEquals(JZADDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		await(() -> !server.reports("list").isEmpty());
		assertEquals("6", server.reports("list").get(0).optString("action"));
		// a link-type-2 banner shows its picture on the big-image page
		gallery.performItemClick(null, 1, 1);
		assertEquals(JZADPushBigimgActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The banner's own picture is placed first in BigImageState's image list.
		assertEquals(server.baseUrl() + "/img/banner_203.png", ((AdItem) BigImageState.getInstance().imageList.get(0)).getImageUrl());
		// a link-type-3 banner whose link no app opens opens nothing
		shadowOf(a.getApplication()).checkActivities(true);
		gallery.performItemClick(null, 2, 2);
		assertNull(shadowOf(a).getNextStartedActivity());
		// a fling drops the rotation
		long t = SystemClock.uptimeMillis();
		// A leftward swipe, x from 300 to 10 at velocity -2000, handed straight to onFling; it
		// empties TaskRegistry.galleryTasks at once.
		gallery.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0), -2000, 0);
		assertTrue(TaskRegistry.galleryTasks.isEmpty());
		// The position is sampled after the fling settles and again 4.5 s later; an unchanged
		// position shows the rotation did not resume.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		int pos = gallery.getSelectedItemPosition();
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pos, gallery.getSelectedItemPosition());
	}

	@Test
	public void rankingMenuListsByDownloads() throws Exception {
		// With menurank true the item screen uses RankingAdapter and hides the banner.
		JZADTabItemActivity a = Robolectric.buildActivity(JZADTabItemActivity.class,
				menu(JZADTabItemActivity.class, "m3", "排行榜", 3).putExtra("menurank", true)).setup().get();
		ListView list = (ListView) byName(a, "jzad_30_tab_list");
		await(() -> list.getAdapter() != null);
		assertEquals("RankingAdapter", list.getAdapter().getClass().getSimpleName());
		assertEquals(View.GONE, byName(a, "jzad_30_tab_gallery").getVisibility());
	}

	@Test
	public void serverErrorAndNoNetworkShowTheMessage() throws Exception {
		server.setFailing(true);
		JZADTabActivity a = Robolectric.setupActivity(JZADTabActivity.class);
		TextView msg = (TextView) byName(a, "jzad_30_tab_nodata");
		// A failing server leaves the main screen with its busy message and no tabs.
		await(() -> msg.getText().toString().startsWith("服务器网络繁忙"));
		assertEquals("", tabs(a));

		server.setFailing(false);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Baseline request count: offline, the tab item shows its own no-connection text and hides
		// the banner without sending any request.
		int before = server.requests().size();
		JZADTabItemActivity item = Robolectric.buildActivity(JZADTabItemActivity.class,
				menu(JZADTabItemActivity.class, "m1", "精品推荐", 1)).setup().get();
		TextView itemMsg = (TextView) byName(item, "jzad_30_tab_item_nodata");
		await(() -> itemMsg.getText().toString().contains("网络未连接"));
		assertEquals(View.GONE, byName(item, "jzad_30_tab_gallery").getVisibility());
		assertEquals(before, server.requests().size());
	}

	@Test
	public void restoredWithExitFlagZeroCloses() {
		TaskRegistry.exitFlag = "0";
		for (Class<? extends Activity> c : new Class[] { JZADTabActivity.class, JZADTabAPPActivity.class, JZADTabItemActivity.class }) {
			Bundle saved = new Bundle();
			// State saved from a first instance is used to create a second; with exitFlag "0" that
			// restored instance finishes during create, for each of the three tab screens.
			Robolectric.buildActivity(c, menu(c, "m1", "精品推荐", 1)).create().saveInstanceState(saved);
			assertTrue(Robolectric.buildActivity(c).create(saved).get().isFinishing());
		}
	}
}
