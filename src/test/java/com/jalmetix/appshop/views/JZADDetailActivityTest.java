/*
 * Opens the detail screen and the detail pages of JZAD30ViewActivity for one app, identified by
 * its file URL held in key, and checks what they show and how they react to returned activity
 * results. open() builds any of these activities and returns only once the app name has loaded, so
 * assertions run against a filled page. setUp empties the static TaskRegistry and AdSession state,
 * since the tests check viewActivity, session codes and download records that would otherwise
 * carry over from an earlier test.
 */
package com.jalmetix.appshop.views;

import static com.jalmetix.TestUi.byName;
import static com.jalmetix.TestUi.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.TestUi;
import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdProviderFactory;
import com.jalmetix.adgallery.AdSession;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.AdItem;
import com.jalmetix.adgallery.BigImageState;
import com.jalmetix.adgallery.TaskRegistry;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The detail page (JZADDetailActivity, pages 30 and 24) against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JZADDetailActivityTest {
	private AdServer server;
	/**
	 * The app's file URL on this test's server, passed as keyid and used as the download key; it
	 * is rebuilt in each setUp because the base URL comes from the new server.
	 */
	private String key;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		key = server.baseUrl() + "/file/org.sample.weather.apk";
		// These registries are static and outlive a single test, so download tasks, click times
		// and the registered pages are cleared before each one.
		TaskRegistry.downloadTasks.clear();
		TaskRegistry.clickTimes.clear();
		TaskRegistry.viewActivity = null;
		TaskRegistry.tabItemActivity = null;
		AdSession.getInstance().sessionCode = "";
		AdSession.getInstance().sessionAction = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(300, done);
	}


	private static String text(Activity a, String name) {
		return ((TextView) byName(a, name)).getText().toString();
	}

	/**
	 * Puts key as keyid, then the arguments as name/value pairs, e.g.
	 * open(JZAD30ViewActivity.class, "fromView", "30") adds fromView=30; an odd count throws
	 * ArrayIndexOutOfBoundsException. The wait on the name view means callers get a loaded page.
	 */
	private <A extends Activity> ActivityController<A> open(Class<A> type, String... extras) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("keyid", key);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
		await(() -> "天气预报".equals(text(c.get(), "jzad_30_2_DetailName")));
		return c;
	}

	@Test
	public void showsTheAppAndOpensAScreenshot() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the details still fill in, yet a no-connection toast appears once
		// the looper is advanced 500 ms.
		shadowOf(cm).setActiveNetworkInfo(null);
		JZADDetailActivity a = open(JZADDetailActivity.class).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("网络未连接,请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals("工具", text(a, "jzad_30_2_DetailCategory"));
		assertEquals("64K", text(a, "jzad_30_2_DetailSize"));
		assertTrue(text(a, "jzad_30_2_DetailDescription").startsWith("天气预报"));
		assertEquals(4.5f, ((RatingBar) byName(a, "jzad_30_2_DetailRating")).getRating(), 0.01f);
		assertEquals("下载", ((JZADProgressBar) byName(a, "jzad_30_2_DetailProgressBar")).getText_label());
		GridView grid = (GridView) byName(a, "jzad_30_2_DetailGrid");
		assertEquals(2, grid.getAdapter().getCount());
		// A screenshot tap opens the big-image page at that index and hands the screenshots over
		// through BigImageState.
		grid.performItemClick(null, 1, 1);
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(JZADPushBigimgActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, BigImageState.getInstance().position);
		assertEquals(2, BigImageState.getInstance().imageList.size());
		// a screenshot has no link: a tap on it opens nothing
		JZADPushBigimgActivity p = Robolectric.buildActivity(JZADPushBigimgActivity.class, big).setup().get();
		((AdapterView<?>) byName(p, "jzad_30_2_BigGallery")).performItemClick(null, 1, 1);
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void pages30And24ShowTheAppAndPage30IsRefreshedWhenTheDetailCloses() throws Exception {
		open(JZAD30ViewActivity.class, "fromView", "24");
		// Opening page 30 registers it as TaskRegistry.viewActivity, which is how the detail
		// screen reaches it when closing.
		JZAD30ViewActivity page = open(JZAD30ViewActivity.class, "fromView", "30").get();
		assertSame(page, TaskRegistry.viewActivity);
		AdSession.getInstance().sessionCode = "1314";
		long before = count(server, "/detail");
		open(JZADDetailActivity.class).destroy();
		// With session code 1314, the count rises by 2: the detail screen's own load plus page
		// 30's reload after the destroy.
		await(() -> count(server, "/detail") == before + 2);
	}

	@Test
	public void returnFromTheInstallScreenShowsOpenForAnInstalledApp() throws Exception {
		JZADDetailActivity a = open(JZADDetailActivity.class).get();
		JZADProgressBar bar = (JZADProgressBar) byName(a, "jzad_30_2_DetailProgressBar");
		// Reads the same item the screen shows, to build the download record and the request code
		// from its app id.
		AdItem item = AdProviderFactory.create(a).detail(a, key).getItems().get(0);
		ActionLogger log = new ActionLogger(a);
		// Records a complete download, 65536 of 65536 bytes, under key.
		log.insertDownload(key, 65536, 65536, "org.sample.weather.apk", new HashMap<Integer, Integer>(), item, null, "");
		// the install screen's request code: app id and page code
		int code = Integer.parseInt(item.getAppId() + "25");
		shadowOf(a).callOnActivityResult(code, Activity.RESULT_OK, null);
		// Downloaded but not installed, so the control offers install.
		assertEquals("安装", bar.getText_label());
		shadowOf(a).callOnActivityResult(5, Activity.RESULT_OK, null);
		log.markFinished(key);
		PackageInfo info = new PackageInfo();
		info.packageName = "org.sample.weather";
		shadowOf(a.getPackageManager()).installPackage(info);
		shadowOf(a).callOnActivityResult(code, Activity.RESULT_OK, null);
		// Once the download is marked finished and the package is installed, the same request code
		// switches the label to open.
		assertEquals("打开", bar.getText_label());
		// back from the account screen: the saved login is read again
		a.getSharedPreferences(new AdUtils().userLogin, Context.MODE_PRIVATE).edit().putString(AdConfig.getInstance().paramUserName, "user2").commit();
		shadowOf(a).callOnActivityResult(0, Activity.RESULT_OK, null);
		await(() -> "user2".equals(TaskRegistry.username));
	}
}
