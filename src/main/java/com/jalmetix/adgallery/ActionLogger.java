/*
 * Wraps one SQLite database with five tables: downloads keyed by url, per-thread progress keyed by
 * url and thread, ad records keyed by package, a timestamped ad id log, and named JSON pages.
 * Every instance shares one static open helper per application context. A download row starts as
 * running in insertDownload, moves on through updateProgress and updateDownload, and becomes
 * finished in markFinished, which also drops its progress rows. Ad records start as clicked in
 * insertDownload and become installed through markInstalled. Pages cache results: saveResult
 * resets a category, and saveList and saveAdList append to it.
 */
package com.jalmetix.adgallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmetix.common.component.JZADProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's local store: downloads and their progress, ad records by package, cached result pages.
 */
public class ActionLogger {
	private static final String DB_NAME = "jzad_30.db";
	// ad record states: 0 downloaded/clicked, 1 installed (waiting for the open check)
	private static final int AD_CLICKED = 0, AD_INSTALLED = 1;
	// download states
	private static final int DL_RUNNING = 1, DL_FINISHED = 2;
	// one open helper per application, shared by every thread
	private static Store store;

	/**
	 * The shared helper captured at construction. It is also the lock that serializes the
	 * load-append-save of pages in saveList and saveAdList.
	 */
	private final Store db;

	public ActionLogger(Context context) {
		// Falls back to the given context when there is no application context, so the helper
		// never holds a null context.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (ActionLogger.class) {
			// This is an identity check. A different application context replaces the static
			// helper, while earlier instances keep the one they already captured in db.
			if (store == null || store.app != app) {
				store = new Store(app);
			}
			db = store;
		}
	}

	private static final class Store extends SQLiteOpenHelper {
		final Context app;

		Store(Context app) {
			// Version 1. onCreate runs only when the database file does not exist yet, and
			// onUpgrade does nothing, so table changes here do not reach existing files.
			super(app, DB_NAME, null, 1);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE downloads (url TEXT PRIMARY KEY, done INTEGER, total INTEGER, filename TEXT, pkg TEXT, adid TEXT, appid TEXT, ext TEXT, state INTEGER, item TEXT)");
			// One row per (url, thread) pair, holding that thread's done count.
			db.execSQL("CREATE TABLE progress (url TEXT, thread INTEGER, done INTEGER, PRIMARY KEY (url, thread))");
			db.execSQL("CREATE TABLE adrecords (pkg TEXT PRIMARY KEY, adid TEXT, clicktype TEXT, reqid TEXT, menuid TEXT, state INTEGER)");
			db.execSQL("CREATE TABLE adlog (adid TEXT, time INTEGER)");
			db.execSQL("CREATE TABLE pages (name TEXT PRIMARY KEY, json TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private SQLiteDatabase getReadableDatabase() {
		return db.getReadableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return db.getWritableDatabase();
	}

	private String queryString(String sql, String... args) {
		// Returns column 0 of the first row as text, or null when there are no rows. The finally
		// block closes the cursor even if reading throws.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/* ---------- downloads ---------- */

	// package name of the download under that url (or of that app id), "" when none
	public String getPackageId(String url) {
		// The argument is matched against both url and appid. String.valueOf binds a null argument
		// as the text "null" instead of passing null.
		String pkg = queryString("SELECT pkg FROM downloads WHERE url = ? OR appid = ?", String.valueOf(url), String.valueOf(url));
		return pkg == null ? "" : pkg;
	}

	// state of the package's download: 2 finished, 1 running, 0 none
	public int getPackageState(String pkg) {
		// ORDER BY state DESC picks the highest state when several downloads share a package, so a
		// finished row (2) wins over a running one (1).
		String s = queryString("SELECT state FROM downloads WHERE pkg = ? ORDER BY state DESC", String.valueOf(pkg));
		// No matching row gives 0. Otherwise the stored state, read as text, is parsed back to an
		// int.
		return s == null ? 0 : Integer.parseInt(s);
	}

	// {done, total, state} of the download under that url, or null
	public int[] getDownload(String url) {
		Cursor c = getReadableDatabase().rawQuery("SELECT done, total, state FROM downloads WHERE url = ?", new String[] { String.valueOf(url) });
		try {
			// Example: a row with done=512, total=2048 and state=1 yields {512, 2048, 1}.
			return c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1), c.getInt(2) } : null;
		} finally {
			c.close();
		}
	}

	// the downloaded items, newest first, with their sizes and state (4 finished, 1 partial)
	public List<AdItem> listDownloads() {
		List<AdItem> items = new ArrayList<AdItem>();
		// Only rows that stored an item's JSON are listed. A REPLACE deletes the old row and
		// inserts a new one with a new rowid, so a rewritten download moves to the top.
		Cursor c = getReadableDatabase().rawQuery("SELECT item, done, total, state FROM downloads WHERE item IS NOT NULL ORDER BY rowid DESC", null);
		while (c.moveToNext()) {
			// A row whose JSON fails to parse is logged and skipped, so one bad row does not empty
			// the list.
			try {
				AdItem item = AdItem.fromJson(new JSONObject(c.getString(0)));
				item.setDownloadedSize(c.getInt(1));
				item.setTotalSize(c.getInt(2));
				// The stored state maps to the task state: finished (2) becomes 4, and anything
				// else becomes 1.
				item.setTaskState(c.getInt(3) == DL_FINISHED ? 4 : 1);
				items.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return items;
	}

	/**
	 * The list holds at most one url, because url is the primary key. An empty list means the url
	 * has no row or its row is not finished.
	 */
	public List<String> queryDownloaded(String url) {
		List<String> urls = new ArrayList<String>();
		// finished downloads only
		Cursor c = getReadableDatabase().rawQuery("SELECT url FROM downloads WHERE url = ? AND state = ?", new String[] { url, String.valueOf(DL_FINISHED) });
		while (c.moveToNext()) {
			urls.add(c.getString(0));
		}
		c.close();
		return urls;
	}

	/**
	 * Maps each thread index to its done count. The map is empty when nothing was written, or
	 * after markFinished or removeDownload cleared the rows.
	 */
	public HashMap<Integer, Integer> queryProgress(String url) {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		Cursor c = getReadableDatabase().rawQuery("SELECT thread, done FROM progress WHERE url = ?", new String[] { url });
		while (c.moveToNext()) {
			map.put(c.getInt(0), c.getInt(1));
		}
		c.close();
		return map;
	}

	public void insertDownload(String url, int done, int total, String fileName, Map<Integer, Integer> progress, AdItem item, JZADProgressBar bar, String ext) {
		SQLiteDatabase db = getWritableDatabase();
		// The base values come from downloadValues. url, ext and the running state are added here
		// so the row is written whole.
		ContentValues v = downloadValues(done, total, fileName, item, bar);
		v.put("url", url);
		v.put("ext", ext);
		v.put("state", DL_RUNNING);
		// One transaction covers the download row, its progress rows and the ad record, so they
		// commit together or not at all.
		db.beginTransaction();
		try {
			// REPLACE overwrites an existing row for the same url and restarts it as running.
			db.insertWithOnConflict("downloads", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			writeProgress(db, url, progress);
			// The ad record is keyed by package, so an item without a package name records
			// nothing. A later download of the same package overwrites the earlier record and
			// resets it to clicked.
			if (item != null && StringUtils.isNonEmptyText(item.getPackageName())) {
				ContentValues r = new ContentValues();
				r.put("pkg", item.getPackageName());
				r.put("adid", item.getAdId());
				r.put("clicktype", String.valueOf(item.getAdType()));
				r.put("reqid", item.getRequestToken());
				r.put("menuid", item.getCategoryId());
				r.put("state", AD_CLICKED);
				db.insertWithOnConflict("adrecords", null, r, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateDownload(String url, int done, int total, String fileName, AdItem item, JZADProgressBar bar) {
		// Only the columns that downloadValues sets are changed, so state and ext keep their
		// values. With a null item, adid, appid and item also stay as they were.
		getWritableDatabase().update("downloads", downloadValues(done, total, fileName, item, bar), "url = ?", new String[] { url });
	}

	private ContentValues downloadValues(int done, int total, String fileName, AdItem item, JZADProgressBar bar) {
		ContentValues v = new ContentValues();
		v.put("done", done);
		v.put("total", total);
		v.put("filename", fileName);
		// The package name comes from the progress bar when its text is non-empty, else from the
		// item, else it is "" when there is no item.
		String pkg = bar != null && StringUtils.isNonEmptyText(bar.getApppackagename()) ? bar.getApppackagename() : item == null ? "" : item.getPackageName();
		v.put("pkg", pkg);
		if (item != null) {
			v.put("adid", item.getAdId());
			v.put("appid", item.getAppId());
			v.put("item", item.toJson().toString());
		}
		return v;
	}

	/**
	 * Writes the overall done count and the per-thread counts in one transaction, so the two are
	 * committed together.
	 */
	public void updateProgress(String url, int done, Map<Integer, Integer> progress) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues v = new ContentValues();
			v.put("done", done);
			db.update("downloads", v, "url = ?", new String[] { url });
			writeProgress(db, url, progress);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void writeProgress(SQLiteDatabase db, String url, Map<Integer, Integer> progress) {
		// A null map writes no progress rows.
		if (progress == null) {
			return;
		}
		for (Map.Entry<Integer, Integer> e : progress.entrySet()) {
			ContentValues v = new ContentValues();
			v.put("url", url);
			v.put("thread", e.getKey());
			v.put("done", e.getValue());
			// REPLACE keeps one row per (url, thread), so each call overwrites that thread's
			// previous count.
			db.insertWithOnConflict("progress", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void markFinished(String url) {
		ContentValues v = new ContentValues();
		v.put("state", DL_FINISHED);
		getWritableDatabase().update("downloads", v, "url = ?", new String[] { url });
		// After this, queryProgress returns an empty map for the url.
		getWritableDatabase().delete("progress", "url = ?", new String[] { url });
	}

	public String queryExtInfo(String url) {
		// Returns null when the url has no row, or when insertDownload was given a null ext.
		return queryString("SELECT ext FROM downloads WHERE url = ?", url);
	}

	public void removeDownload(String url) {
		// Removes the download and its progress rows, but leaves the package's row in adrecords.
		getWritableDatabase().delete("downloads", "url = ?", new String[] { url });
		getWritableDatabase().delete("progress", "url = ?", new String[] { url });
	}

	/* ---------- ad records by package ---------- */

	private HashMap<String, String> record(String where, String... args) {
		HashMap<String, String> map = new HashMap<String, String>();
		// where is pasted into the SQL. Only the fixed conditions in this class pass through it,
		// and the values are bound as args.
		Cursor c = getReadableDatabase().rawQuery("SELECT adid, clicktype, reqid, menuid FROM adrecords WHERE " + where, args);
		// Only the first matching row is read. No match returns an empty map, not null.
		if (c.moveToFirst()) {
			map.put("adid", c.getString(0));
			map.put("clicktype", c.getString(1));
			map.put("reqid", c.getString(2));
			map.put("menuid", c.getString(3));
		}
		c.close();
		return map;
	}

	public HashMap getAdRecord(String pkg) {
		return record("pkg = ?", pkg);
	}

	public HashMap getClickRecord(String pkg) {
		// Matches clicked records only, so once markInstalled has run this returns an empty map
		// for the package.
		return record("pkg = ? AND state = ?", pkg, String.valueOf(AD_CLICKED));
	}

	public HashMap getInstallRecord(String pkg) {
		HashMap map = record("pkg = ? AND state = ?", pkg, String.valueOf(AD_INSTALLED));
		// Unlike the other lookups, no match returns null here.
		return map.isEmpty() ? null : map;
	}

	// the ad's app was installed: its record now waits for the open check
	public void markInstalled(String adId) {
		ContentValues v = new ContentValues();
		v.put("state", AD_INSTALLED);
		// Matches by ad id, so every record with that id becomes installed, whatever its package.
		getWritableDatabase().update("adrecords", v, "adid = ?", new String[] { String.valueOf(adId) });
	}

	public void removeInstallRecord(String adId) {
		// Deletes installed records only; a clicked record with the same ad id stays.
		getWritableDatabase().delete("adrecords", "adid = ? AND state = ?", new String[] { String.valueOf(adId), String.valueOf(AD_INSTALLED) });
	}

	public void removeAdRecord(String pkg) {
		getWritableDatabase().delete("adrecords", "pkg = ?", new String[] { String.valueOf(pkg) });
	}

	public void logAdId(String adId) {
		ContentValues v = new ContentValues();
		v.put("adid", adId);
		v.put("time", System.currentTimeMillis());
		// Adds a row on every call; nothing in this class deletes from adlog.
		getWritableDatabase().insert("adlog", null, v);
	}

	/* ---------- cached result pages, as JSON by category ---------- */

	private JSONObject loadPage(String name) {
		try {
			// Any failure, including malformed stored JSON, yields null, the same as a missing
			// page.
			String json = queryString("SELECT json FROM pages WHERE name = ?", name);
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	private void savePage(String name, JSONObject page) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("json", page.toString());
		// REPLACE keeps one row per page name.
		getWritableDatabase().insertWithOnConflict("pages", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ApiResult loadCachedResult(String categoryId) {
		// Pages are named "result:" plus the category id, so a null id reads "result:null".
		JSONObject page = loadPage("result:" + categoryId);
		return page == null ? null : HttpAdProvider.parseResult(page);
	}

	// a first page: replaces the category's cached items and ad list
	public void saveResult(ApiResult result, String categoryId) {
		JSONObject page = new JSONObject();
		try {
			// If a put throws, the page stops filling, but the partial page is still saved below.
			page.put("code", result.getResultCode());
			page.put("total", result.getTotalCount());
			page.put("requestid", result.getRequestId());
			page.put("items", toJson(result.getItems()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		savePage("result:" + categoryId, page);
		// Deletes every ads page of the category, whatever its kind. The pattern "ads:ID:%"
		// matches the names that saveAdList builds.
		getWritableDatabase().delete("pages", "name LIKE ?", new String[] { "ads:" + categoryId + ":%" });
	}

	// a further page: appended to the cached items
	public void saveList(List<AdItem> items, String categoryId, String kind) {
		synchronized (db) {
			// With no saved first page, the items start a fresh page with no code, total or
			// requestid.
			JSONObject page = loadPage("result:" + categoryId);
			if (page == null) {
				page = new JSONObject();
			}
			append(page, items);
			savePage("result:" + categoryId, page);
		}
	}

	public void saveAdList(List<AdItem> items, String categoryId, String kind) {
		synchronized (db) {
			// Example: category "7" and kind "top" give the name "ads:7:top".
			String name = "ads:" + categoryId + ":" + kind;
			JSONObject page = loadPage(name);
			if (page == null) {
				page = new JSONObject();
			}
			append(page, items);
			savePage(name, page);
		}
	}

	private void append(JSONObject page, List<AdItem> items) {
		// optJSONArray returns null when items is missing or not an array, and a new array then
		// takes its place.
		JSONArray all = page.optJSONArray("items");
		if (all == null) {
			all = new JSONArray();
		}
		for (AdItem item : items) {
			all.put(item.toJson());
		}
		try {
			page.put("items", all);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONArray toJson(List<AdItem> items) {
		JSONArray a = new JSONArray();
		// A null list gives an empty array.
		for (int i = 0; items != null && i < items.size(); i++) {
			a.put(items.get(i).toJson());
		}
		return a;
	}
}
