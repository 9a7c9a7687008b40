/*
 * Tests the download button on the app detail page against the local AdServer. Each test starts a
 * fresh server and points AdConfig at it. It also clears TaskRegistry's download tasks, click
 * times and scheduler and resets the AdSession session code, so one test's running downloads or
 * click throttling don't leak into the next. detail opens JZADDetailActivity for the apk URL key
 * and waits until its content is visible. The bar's label then moves through 下载, 暂停, 继续, 安装 and 打开
 * as a download starts, pauses and finishes and the app gets installed. The tests also check the
 * bytes written, the intents launched and the reports the server received.
 */
package com.jalmetix.adgallery;

import static com.jalmetix.TestUi.byName;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.jalmetix.TestUi;
import com.jalmetix.appshop.views.JZADDetailActivity;
import com.jalmetix.common.component.JZADButton;
import com.jalmetix.common.component.JZADProgressBar;
import com.jalmetix.stub.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Download, pause, resume, install and open of an app from its detail page, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String PKG = "org.sample.weather";
	private AdServer server;
	private String key;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		// The apk's download URL on the server is also the key of its task in
		// TaskRegistry.downloadTasks and of its download record.
		key = server.baseUrl() + "/file/" + PKG + ".apk";
		TaskRegistry.downloadTasks.clear();
		TaskRegistry.clickTimes.clear();
		TaskRegistry.scheduler = null;
		AdSession.getInstance().sessionCode = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// 500 tries of 20 ms give background network work about ten seconds.
		TestUi.await(500, done);
	}


	private JZADDetailActivity detail() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JZADDetailActivity.class).putExtra("keyid", key);
		JZADDetailActivity a = Robolectric.buildActivity(JZADDetailActivity.class, intent).setup().get();
		await(() -> byName(a, "jzad_30_2_DetailContent").getVisibility() == View.VISIBLE);
		return a;
	}

	private static JZADProgressBar bar(Activity a) {
		return (JZADProgressBar) byName(a, "jzad_30_2_DetailProgressBar");
	}

	private static File apk() {
		// The file the download writes: PKG.apk in AdUtils' download directory.
		return new File(new AdUtils().getDownloadDir(), PKG + ".apk");
	}

	// a finished download record, as FileDownloader leaves it
	private void recordFinished(int size) {
		ActionLogger log = new ActionLogger(RuntimeEnvironment.getApplication());
		log.insertDownload(key, size, size, PKG + ".apk", new HashMap<Integer, Integer>(), null, null, "");
		log.markFinished(key);
	}

	/**
	 * Each reported JSON object of that kind becomes its type followed by its actionType;
	 * optString reads a missing field as an empty string.
	 */
	private List<String> types(String kind) {
		List<String> out = new ArrayList<String>();
		for (JSONObject o : server.reports(kind)) out.add(o.optString("type") + o.optString("actionType"));
		return out;
	}

	@Test
	public void downloadFetchesTheApkAndOpensTheInstallScreen() throws Exception {
		JZADDetailActivity a = detail();
		JZADProgressBar bar = bar(a);
		assertEquals("下载", bar.getText_label());
		bar.performClick();
		// The label switches to 暂停 at once on the tap, before any bytes arrive.
		assertEquals("暂停", bar.getText_label());
		await(() -> "安装".equals(bar.getText_label()));
		assertArrayEquals(AdServer.apkBytes(PKG), Files.readAllBytes(apk().toPath()));
		// Polls because the install screen starts only after the file has been written.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent install = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk()), install.getData());
		// Waits for a list report of type "1" and exactly two ads reports, which must be "0" and
		// "11".
		await(() -> types("list").contains("1") && types("ads").size() == 2);
		assertTrue(types("ads").contains("0") && types("ads").contains("11"));
		// The finished task must have left the registry.
		assertTrue(TaskRegistry.downloadTasks.isEmpty());
	}

	@Test
	public void pauseThenResumeEndsWithTheSameBytes() throws Exception {
		// Slows the server so the transfer is still under way when the bar is tapped again.
		server.setThrottle(250);
		JZADDetailActivity a = detail();
		JZADProgressBar bar = bar(a);
		long start = System.currentTimeMillis();
		bar.performClick();
		await(() -> bar.getProgress() > 0);
		bar.performClick();
		assertEquals("继续", bar.getText_label());
		assertTrue(bar.getText_percent().endsWith("%"));
		assertTrue(bar.getText_percentSize().endsWith("MB/0.07MB"));
		// a tap within two seconds of the first is ignored
		Thread.sleep(Math.max(0, 2300 - (System.currentTimeMillis() - start)));
		long part = apk().length();
		// A partial file on disk shows the pause stopped the transfer midway.
		assertTrue(part > 0 && part < 65536);
		bar.performClick();
		// The third tap resumes the download, which puts the task back in the registry.
		await(() -> TaskRegistry.downloadTasks.containsKey(key));
		// a second page for the same app rebinds to the running task and receives its progress
		JZADDetailActivity b = detail();
		JZADProgressBar bar2 = bar(b);
		assertEquals("暂停", bar2.getText_label());
		// The running task's progress bar is now the second page's bar, so progress updates go to
		// the newest page.
		assertSame(bar2, TaskRegistry.downloadTasks.get(key).getProgressBar());
		await(() -> "安装".equals(bar2.getText_label()));
		// The resumed download must end with the exact bytes the server serves, so resuming
		// continues the file without corrupting it.
		assertArrayEquals(AdServer.apkBytes(PKG), Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void finishedDownloadIsNotFetchedAgain() throws Exception {
		byte[] bytes = AdServer.apkBytes(PKG);
		apk().getParentFile().mkdirs();
		Files.write(apk().toPath(), bytes);
		// Both the complete file and a finished record exist before the tap.
		recordFinished(bytes.length);
		// a row bound from the server's item (state 0) with a button mirroring the bar
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AdItem item = AdProviderFactory.create(a).detail(a, key).getItems().get(0);
		JZADProgressBar bar = new JZADProgressBar(a);
		JZADButton button = new JZADButton(a);
		bar.setOnClickListener(new DownloadButtonHandler(a, bar, item, "25", key, null, button, null, null));
		assertEquals("下载", button.getText().toString());
		bar.performClick();
		assertEquals("暂停", button.getText().toString());
		// A tap on an already finished download shows the 文件已经下载 toast and sets the bar to 100%,
		// and the file on disk stays the same.
		await(() -> "文件已经下载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%", bar.getText_percent());
		assertArrayEquals(bytes, Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void installWithTheFileGoneLaunchesNothing() throws Exception {
		// The record says the download finished, but no file exists on disk.
		recordFinished(65536);
		JZADDetailActivity a = detail();
		JZADProgressBar bar = bar(a);
		assertEquals("安装", bar.getText_label());
		bar.performClick();
		// The short sleep plus an idle give any background work time to act before the test
		// asserts that nothing was started, no toast appeared and the label is unchanged.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("安装", bar.getText_label());
	}

	@Test
	public void serverErrorFreesTheTask() throws Exception {
		JZADDetailActivity a = detail();
		// Failing starts only after the page has loaded, so only the download request fails.
		server.setFailing(true);
		bar(a).performClick();
		await(() -> "网络不稳定，文件不能下载".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure both the task and its click time are gone, so a later tap starts
		// afresh. No partial content may remain.
		assertTrue(TaskRegistry.downloadTasks.isEmpty());
		assertTrue(TaskRegistry.clickTimes.isEmpty());
		assertTrue(!apk().exists() || apk().length() == 0);
	}

	@Test
	public void openLaunchesTheInstalledAppAndReports() throws Exception {
		// Registers PKG as installed with a launcher activity in the shadow package manager, so
		// the page offers 打开 and can resolve a launch intent.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		pm.installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		JZADDetailActivity a = detail();
		assertEquals("打开", bar(a).getText_label());
		bar(a).performClick();
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
		// Opening the app is reported as an ads report with actionType "3".
		await(() -> types("ads").contains("3"));
		// an installed app without a launch activity: reported, nothing shown
		pm.removeActivity(main);
		bar(a).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The second tap is reported too, which makes two ads reports even though no activity was
		// started.
		await(() -> types("ads").size() == 2);
	}
}
