/*
 * Drives JZAD30ViewActivity through each page kind picked by its fromView extra (29 product list,
 * 23 categories, "comment", 25 and 27 comments, 28 order web page, "bigimg", 26 user center, 30
 * detail) under Robolectric, with all requests going to an AdServer started fresh for each test.
 * Each test builds a page through page(), which maps positional arguments onto fixed extra keys,
 * then waits with await on the UI or on the server's recorded requests and reports, because
 * loading runs off the main thread. The shared singletons AdConfig, AdSession and TaskRegistry are
 * reset in setUp, so every test starts from the same server URL, user name and empty session code.
 */
package com.jalmetix.appshop.views;

import static com.jalmetix.TestUi.byName;
import static com.jalmetix.TestUi.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetix.TestUi;
import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdSession;
import com.jalmetix.adgallery.AdItem;
import com.jalmetix.adgallery.BigImageState;
import com.jalmetix.adgallery.HttpAdProvider;
import com.jalmetix.adgallery.PushDataStore;
import com.jalmetix.adgallery.SearchListAdapter;
import com.jalmetix.adgallery.TaskRegistry;
import com.jalmetix.common.component.JZADGallery;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JZAD30ViewPagesTest {
	/**
	 * Created in setUp and stopped in tearDown, so request counts and reports seen through count()
	 * and reports() belong to the current test alone.
	 */
	private AdServer server;

	@Before
	public void setUp() {
		server = AdServer.start();
		// Must follow start(), since the URL comes from the started server; every page built
		// afterwards reads the server address from this shared config.
		AdConfig.getInstance().serverUrl = server.baseUrl();
		// The user center test expects this exact name in its header text.
		TaskRegistry.username = "tester";
		// Session action and code are static shared state that item taps and the tests themselves
		// set (for example "1313" after a product tap), so they are emptied to keep one test's
		// value out of the next.
		AdSession.getInstance().sessionAction = "";
		AdSession.getInstance().sessionCode = "";
	}

	@After
	public void tearDown() {
		// Pairs with start() in setUp, so the next test starts with a new server and an empty
		// request history.
		server.stop();
	}

	/**
	 * Shorthand for TestUi.await with the fixed first argument 300, used by every wait in this
	 * class.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(300, done);
	}


	/** Starts the page as a host would: extras fromView, keyid, keywords, menuid, menutype. */
	private static JZAD30ViewActivity page(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JZAD30ViewActivity.class);
		// Positional: page("29", "", "全部", "m4") sets fromView=29, keyid="", keywords=全部,
		// menuid=m4 and leaves menutype unset; a sixth argument would throw
		// ArrayIndexOutOfBoundsException.
		String[] keys = {"fromView", "keyid", "keywords", "menuid", "menutype"};
		for (int i = 0; i < extras.length; i++) intent.putExtra(keys[i], extras[i]);
		// setup() runs create, start, resume and visible, so the page has already begun loading
		// when this returns.
		return Robolectric.buildActivity(JZAD30ViewActivity.class, intent).setup().get();
	}

	/**
	 * Counts data rows only: the adapter count includes footer views such as the load-more button,
	 * so they are subtracted, e.g. 11 items with 1 footer gives 10. An absent adapter gives -1,
	 * which no awaited count matches.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Sends a full back press, down then up, as a device would, so a handler on either the down or
	 * the up event sees it.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void productListPagesReportsAndOpensDetail() throws Exception {
		// "" matches all 20 apps of data.json: a first page of 10 with the footer, the next 10 on a tap
		JZAD30ViewActivity a = page("29", "", "全部", "m4");
		ListView list = (ListView) byName(a, "jzad_30_2_SearchList");
		await(() -> rows(list) == 10);
		assertEquals("全部", ((TextView) byName(a, "jzad_30_TitleText")).getText().toString());
		assertEquals(1, list.getFooterViewsCount());
		// The page reports the apps it has shown once it fills; the report's adIds field is
		// checked against the shown ids below.
		await(() -> !server.reports("apps").isEmpty());
		StringBuilder ids = new StringBuilder();
		// Builds the expected adIds value: the 10 ids in list order joined by ';', with no
		// separator before the first.
		for (int i = 0; i < 10; i++) ids.append(i == 0 ? "" : ";").append(((AdItem) list.getAdapter().getItem(i)).getAdId());
		assertEquals(ids.toString(), server.reports("apps").get(0).optString("adIds"));
		// Tapping the footer asks for page 2; once all 20 apps are shown the footer is removed, as
		// the next assertion checks.
		byName(a, "jzad_30_loadmore_button").performClick();
		await(() -> list.getAdapter().getCount() == 20);
		assertEquals(0, list.getFooterViewsCount());
		// each page's report thread ends once it has reported
		await(() -> server.reports("apps").size() == 2 && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().endsWith("ReportThread")));

		// Taps position 2; the tap sets session code 1313, starts the detail page and sends a
		// click report, all checked below.
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(JZADDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1313", AdSession.getInstance().sessionCode);
		await(() -> !server.reports("click").isEmpty());
		// closing the detail refills the list from the cache
		ActivityController<JZADDetailActivity> d = Robolectric.buildActivity(JZADDetailActivity.class, detail).setup();
		((SearchListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clear();
		d.pause().stop().destroy();
		// Checked right after destroy with no wait, so the refill has to happen on the calling
		// thread during the detail's teardown.
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void productListNoMatchAndNoNetwork() throws Exception {
		// A keyword that matches no app ends in the no-result text in jzad_30_nodata rather than
		// an empty list.
		TextView empty = (TextView) byName(page("29", "zzz-no-such", "zzz", "m4"), "jzad_30_nodata");
		await(() -> empty.getText().toString().startsWith("未找到您要的结果"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page shows the no-connection message without loading; a tap
		// on that message opens the system settings action.
		shadowOf(cm).setActiveNetworkInfo(null);
		JZAD30ViewActivity a = page("29", "工具", "工具", "c1");
		TextView msg = (TextView) byName(a, "jzad_30_nodata");
		await(() -> msg.getText().toString().contains("网络未连接"));
		msg.performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void productListFailingServerShowsItsMessagesAndRetriesTheSamePage() throws Exception {
		// While the server fails, the first load shows the same no-result text as a real miss.
		server.setFailing(true);
		TextView empty = (TextView) byName(page("29", "", "全部", "m4"), "jzad_30_nodata");
		await(() -> empty.getText().toString().startsWith("未找到您要的结果"));
		server.setFailing(false);
		JZAD30ViewActivity a = page("29", "", "全部", "m4");
		ListView list = (ListView) byName(a, "jzad_30_2_SearchList");
		await(() -> rows(list) == 10);
		Button more = (Button) byName(a, "jzad_30_loadmore_button");
		// A failure while loading page 2 turns the footer button's text into the failure message
		// instead of removing the button.
		server.setFailing(true);
		more.performClick();
		await(() -> "当前加载不给力,请稍后再试".equals(more.getText().toString()));
		server.setFailing(false);
		more.performClick();
		await(() -> rows(list) == 20);
		// Page 2 was requested twice, once failing and once on the retry, so a failed load leaves
		// the page counter where it was.
		assertEquals(2, count(server, "/apps?keyword=&page=2"));
	}

	@Test
	public void productListNoNetworkFooterOpensSettings() throws Exception {
		JZAD30ViewActivity a = page("29", "", "全部", "m4");
		await(() -> rows((ListView) byName(a, "jzad_30_2_SearchList")) == 10);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is lost after the first page, so the footer button itself shows the
		// no-connection text and its next tap opens settings instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		Button more = (Button) byName(a, "jzad_30_loadmore_button");
		more.performClick();
		await(() -> more.getText().toString().startsWith("网络未连接"));
		more.performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void categoriesOpenTheirProductList() throws Exception {
		// Page 23 with menutype "0" lists the categories in jzad_30_2_List; the server's data has
		// 3 of them.
		JZAD30ViewActivity a = page("23", "", "软件", "m4", "0");
		ListView list = (ListView) byName(a, "jzad_30_2_List");
		await(() -> rows(list) == 3);
		AdItem first = (AdItem) list.getAdapter().getItem(0);
		assertEquals("工具", first.getTitle());
		// A category tap opens a product list page (fromView 29), passing the category title as
		// keyid and its id as menuid.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("29", next.getStringExtra("fromView"));
		assertEquals("工具", next.getStringExtra("keyid"));
		assertEquals("c1", next.getStringExtra("menuid"));
	}

	@Test
	public void categoriesNoNetworkOpensSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		JZAD30ViewActivity a = page("23", "", "软件", "m4", "0");
		TextView msg = (TextView) byName(a, "jzad_30_nodata");
		await(() -> msg.getText().toString().contains("网络未连接"));
		msg.performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void commentsReplyRefusesEmptyThenRefreshesList() throws Exception {
		// With only fromView and keyid given, the "comment" page loads the comments of app 201.
		JZAD30ViewActivity comments = page("comment", "201");
		ListView list = (ListView) byName(comments, "jzad_30_2_List");
		await(() -> rows(list) == 3);
		// A comment's text is carried in the item's category field, which is why getCategory is
		// compared.
		assertEquals("Simple and quick.", ((AdItem) list.getAdapter().getItem(0)).getCategory());

		// The title's right button starts the reply page for a result; that same Intent is then
		// built into a second JZAD30ViewActivity.
		byName(comments, "jzad_30_TitleRightButton").performClick();
		Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
		JZAD30ViewActivity reply = Robolectric.buildActivity(JZAD30ViewActivity.class, write).setup().get();
		Button send = (Button) byName(reply, "jzad_30_2_ReplySend");
		// An empty reply is refused with a toast and no /comment request reaches the server.
		send.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().contains("/comment"));

		((EditText) byName(reply, "jzad_30_2_ReplyText")).setText("很好用");
		// A non-empty reply is posted, after which the reply page finishes with RESULT_OK.
		send.performClick();
		await(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		assertEquals("很好用", server.comments("201").get(0).optString("text"));

		// Passing that result back to the comments page makes it reload; the new comment is listed
		// first, so the rows grow from 3 to 4 with it at position 0.
		shadowOf(comments).receiveResult(write, Activity.RESULT_OK, null);
		await(() -> rows(list) == 4);
		assertEquals("很好用", ((AdItem) list.getAdapter().getItem(0)).getCategory());
	}

	@Test
	public void commentsLoadMoreAndNoNetwork() throws Exception {
		// 3 comments of data.json + 9 posted: a page of 10 with the footer, then the last 2 on a tap
		for (int i = 0; i < 9; i++) {
			// Posts form-encoded comments straight to the server over HTTP rather than through the
			// reply page, checking each is accepted with status 200.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/comment").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("keyid=201&user=u&text=t" + i).getBytes("UTF-8"));
			assertEquals(200, c.getResponseCode());
		}
		// Page 25 shows app 201's comments with paging, 10 rows before the load-more tap.
		JZAD30ViewActivity a = page("25", "201");
		ListView list = (ListView) byName(a, "jzad_30_2_List");
		await(() -> rows(list) == 10);
		byName(a, "jzad_30_loadmore_button").performClick();
		await(() -> rows(list) == 12);
		assertEquals(0, list.getFooterViewsCount());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Page 27 for app 201, opened with no network, shows the no-connection message and opens
		// settings on a tap.
		JZAD30ViewActivity off = page("27", "201");
		TextView msg = (TextView) byName(off, "jzad_30_nodata");
		await(() -> msg.getText().toString().contains("网络未连接"));
		msg.performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(off).getNextStartedActivity().getAction());
	}

	@Test
	public void orderPageWapModeBack() throws Exception {
		// Page 28 loads app 201's order page into the WebView through loadDataWithBaseURL.
		JZAD30ViewActivity a = page("28", "201");
		WebView web = (WebView) byName(a, "jzad_30_2_OrderWeb");
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("随手记"));
		// Baseline of /order requests, used to see the reload the first back press causes.
		long loads = count(server, "/order");
		// Has the page's web client handle a move to step 2, so the page now holds a step past the
		// first.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/order?keyid=201&step=2");
		back(a);
		// Past the first step, back does not finish the page; it requests /order again instead,
		// which is awaited below.
		assertFalse(a.isFinishing());
		// other keys, such as volume, go on to the system
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		await(() -> count(server, "/order") == loads + 1);
		back(a);
		// With the reload done, a second back press finishes the page.
		assertTrue(a.isFinishing());
	}

	@Test
	public void productListTitleButtonsOpenTheOrderStartAndAllComments() throws Exception {
		JZAD30ViewActivity a = page("29", "", "全部", "m4");
		// The search button area opens another JZAD30ViewActivity whose WebView shows an order
		// page, checked by a name in its HTML.
		byName(a, "jzad_30_TitleSearchButtonLayout").performClick();
		JZAD30ViewActivity order = Robolectric.buildActivity(JZAD30ViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		WebView web = (WebView) byName(order, "jzad_30_2_OrderWeb");
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五子棋"));
		// The down button area opens a comments page, which lists 5 comments from the server.
		byName(a, "jzad_30_TitleDownButtonLayout").performClick();
		JZAD30ViewActivity comments = Robolectric.buildActivity(JZAD30ViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) byName(comments, "jzad_30_2_List");
		await(() -> rows(list) == 5);
	}

	@Test
	public void bigImagePagesTapCloseOrOpenLink() throws Exception {
		// Three images whose links point at the server's order page for each app id, e.g.
		// /order?keyid=203 for the third.
		List<AdItem> images = new ArrayList<AdItem>();
		for (String id : new String[] {"201", "202", "203"}) {
			AdItem img = new AdItem();
			img.setImageUrl(server.baseUrl() + "/img/shot_" + id + "_1.png");
			img.setLinkUrl(server.baseUrl() + "/order?keyid=" + id);
			images.add(img);
		}
		// The bigimg page reads its images and start index from the BigImageState singleton, not
		// from the Intent, so both are set before the page is built.
		BigImageState.getInstance().imageList = images;
		BigImageState.getInstance().position = 1;
		JZAD30ViewActivity a = page("bigimg");
		JZADGallery gallery = (JZADGallery) byName(a, "jzad_30_2_BigGallery");
		assertEquals(1, gallery.getSelectedItemPosition());
		// On this page a tap on an image closes the page rather than following its link.
		gallery.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());

		// The push path passes index 2 and the images through PushDataStore; its page opens the
		// tapped image's link, here the third image's order URL, as the started Intent's data.
		new PushDataStore().launchBigImageActivity(a, 2, images);
		Intent push = shadowOf(a).getNextStartedActivity();
		JZADPushBigimgActivity p = Robolectric.buildActivity(JZADPushBigimgActivity.class, push).setup().get();
		JZADGallery pg = (JZADGallery) byName(p, "jzad_30_2_BigGallery");
		assertEquals(2, pg.getSelectedItemPosition());
		pg.performItemClick(null, 2, 2);
		assertEquals(server.baseUrl() + "/order?keyid=203", shadowOf(p).getNextStartedActivity().getDataString());
	}

	@Test
	public void userCenterAndRefreshDispatchReachOnlyTheOpenPage() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Fetches app 203 from the server and records it as a download, so the user center has one
		// row to show.
		AdItem app = new HttpAdProvider(ctx).detail(ctx, "203").getItems().get(0);
		new ActionLogger(ctx).insertDownload(app.getKey(), 100, (int) app.getSize(), app.getApkName(), new HashMap<Integer, Integer>(), app, null, "");
		// Page 26 is the user center; its header shows the TaskRegistry user name set in setUp.
		JZAD30ViewActivity a = page("26");
		assertEquals("用户: tester", ((TextView) byName(a, "jzad_30_2_ListHeader")).getText().toString());
		ListView list = (ListView) byName(a, "jzad_30_2_List");
		await(() -> rows(list) == 1);
		assertEquals("天气预报", ((AdItem) list.getAdapter().getItem(0)).getName());
		assertEquals(1, ((AdItem) list.getAdapter().getItem(0)).getTaskState());
		// the rows' install result (request code ending in their type "28") reloads the list
		new ActionLogger(ctx).removeDownload(app.getKey());
		// The download record is removed first, so the reload this code triggers leaves 0 rows.
		a.dispatchEncodedAction("12528");
		await(() -> rows(list) == 0);
		// a one-digit request code names no page
		shadowOf(a).callOnActivityResult(5, Activity.RESULT_OK, null);

		// A comments page for app 201; its first load is the single /comments request awaited
		// below.
		JZAD30ViewActivity c = page("25", "201");
		await(() -> count(server, "/comments") == 1);
		// Code 12528 ends in 28, not this page's 25, so no reload follows.
		c.dispatchEncodedAction("12528");
		// Session code 1212 likewise makes refreshActiveView do nothing; the sleep and idle give
		// any stray request time to land before the count is checked, still at 1.
		AdSession.getInstance().sessionCode = "1212";
		c.refreshActiveView();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(server, "/comments"));
		// 12525 ends in 25, this page's type, so the comments reload.
		c.dispatchEncodedAction("12525");
		await(() -> count(server, "/comments") == 2);
		// Session code 1111 makes refreshActiveView reload the open comments page.
		AdSession.getInstance().sessionCode = "1111";
		c.refreshActiveView();
		await(() -> count(server, "/comments") == 3);

		// page 30's install result (its control's type "25") reloads the detail
		JZAD30ViewActivity d = page("30", "203");
		// Waits for page 30's opening loads to finish before the action is sent, so the next count
		// shows only that action.
		await(() -> count(server, "/detail") == 2);
		d.dispatchEncodedAction("12525");
		await(() -> count(server, "/detail") == 3);
	}
}
