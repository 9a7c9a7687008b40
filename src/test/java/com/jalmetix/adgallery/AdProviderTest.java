package com.jalmetix.adgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.jalmetix.stub.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
	private AdServer server;
	private Activity activity;

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchReturnsThatPageOfMatchingItems() throws Exception {
		ApiResult all = AdProviderFactory.create(activity).search(activity, "", "1");
		int total = Integer.parseInt(all.getTotalCount());
		assertTrue(total > 10);
		assertEquals(10, all.getItems().size());

		ApiResult last = AdProviderFactory.create(activity).search(activity, "", "2");
		assertEquals(total - 10, last.getItems().size());
		assertFalse(all.getItems().get(0).getKey().equals(last.getItems().get(0).getKey()));

		ApiResult tools = AdProviderFactory.create(activity).search(activity, "工具", "1");
		assertEquals("100", tools.getResultCode());
		assertTrue(Integer.parseInt(tools.getTotalCount()) < total);
		for (AppInfo2 item : tools.getItems()) {
			assertTrue(item.getName(), (item.getName() + item.getCategory() + item.getTagText()).contains("工具"));
			assertTrue(item.getKey().startsWith(server.baseUrl() + "/file/"));
		}
		assertTrue(server.requests().get(server.requests().size() - 1).contains("keyword="));
	}

	@Test
	public void pagePastTheEndIsEmptyAndNoMatchIsNoData() throws Exception {
		ApiResult past = AdProviderFactory.create(activity).search(activity, "工具", "99");
		assertEquals("100", past.getResultCode());
		assertTrue(past.getItems().isEmpty());
		assertTrue(Integer.parseInt(past.getTotalCount()) > 0);

		ApiResult none = AdProviderFactory.create(activity).search(activity, "zzz-no-such-app", "1");
		assertEquals("101001", none.getResultCode());
		assertTrue(none.getItems().isEmpty());
	}

	@Test
	public void unreachableOrFailingServerThrowsToTheCaller() {
		server.setFailing(true);
		try {
			AdProviderFactory.create(activity).search(activity, "a", "1");
			fail("HTTP 500 must throw");
		} catch (Exception expected) {
		}
		server.stop();
		try {
			AdProviderFactory.create(activity).search(activity, "a", "1");
			fail("a stopped server must throw");
		} catch (Exception expected) {
		}
		server = AdServer.start();
	}

	@Test
	public void reportCallsPostTheRecordsFields() throws Exception {
		List<ReportRecord> records = new ArrayList<ReportRecord>();
		ReportRecord r = new ReportRecord();
		r.setAppId("207");
		r.setStatus("2");
		r.setDownloadUrl(server.baseUrl() + "/file/x.apk");
		records.add(r);
		AdUtils utils = new AdUtils();
		utils.reportList(activity, records);
		utils.fetchAdList(activity, records);
		utils.submitAppList(activity, records);
		utils.sendReports(activity, records);
		for (String kind : new String[] { "list", "ads", "apps", "send" }) {
			List<JSONObject> got = server.reports(kind);
			assertEquals(kind, 1, got.size());
			assertEquals("207", got.get(0).optString("appId"));
			assertEquals("2", got.get(0).optString("status"));
		}
		// a refused report is dropped quietly
		server.setFailing(true);
		utils.reportList(activity, records);
		assertEquals(1, server.reports("list").size());
	}
}
