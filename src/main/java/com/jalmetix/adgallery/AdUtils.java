/*
 * Helper methods for environment checks, resource lookup by name, image and text formatting, local
 * download state and navigation. Resource helpers resolve names through getIdentifier against the
 * app's own package. Report methods all go through post, which turns the records into a JSON array
 * and sends it with HttpAdProvider.send. reportAppClick posts on a new thread and opens the detail
 * screen at once. applyLocalStates combines the installed package list with ActionLogger's
 * download rows to set each item's task state.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalmetix.appshop.views.JZAD30ViewActivity;
import com.jalmetix.appshop.views.JZADDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device, resource, navigation and report helpers of the SDK.
 */
public class AdUtils {
	private static final String TAG = "AdUtils";

	// preferences holding the login values
	public String userLogin = "jzad_30_userLogin";

	/* ---------- environment ---------- */

	public void reportEvent(String tag, String msg) {
		// String.valueOf means a null message is logged as the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	// drops the in-memory image caches
	public void cleanUp() {
		// Only the maps are cleared; the bitmaps themselves are not recycled here.
		TaskRegistry.logoIcons.clear();
		TaskRegistry.bigImages.clear();
		BitmapCache.bitmaps.clear();
	}

	public String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Returns the package name, the same value as getAppPackageName.
	 */
	public String getAppRootPath(Context context) {
		return context.getPackageName();
	}

	// user-installed apps by package name
	public HashMap mapUserApps(Context context) {
		HashMap<String, AppInfo> apps = new HashMap<String, AppInfo>();
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
			// Skips packages flagged FLAG_SYSTEM. A package without applicationInfo is kept and
			// named by its package name.
			if (p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfo a = new AppInfo();
			a.appName = p.applicationInfo == null ? p.packageName : String.valueOf(p.applicationInfo.loadLabel(context.getPackageManager()));
			a.versionName = p.versionName;
			a.versionCode = p.versionCode;
			apps.put(p.packageName, a);
		}
		return apps;
	}

	// installed package names, ";"-separated
	public String getInstalledPackages(Context context) {
		// The string starts and ends with ";", so a test for ";pkg;" matches whole names only. For
		// example, ";a.bc;" does not contain ";a.b;".
		StringBuilder sb = new StringBuilder(";");
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
			sb.append(p.packageName).append(';');
		}
		return sb.toString();
	}

	public boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// the SD card, as PushDataStore reads it; the callers test the free space before writing
	private File baseDir() {
		return Environment.getExternalStorageDirectory();
	}

	public int getFreeSpaceMb() {
		// The usable bytes are divided by 1024*1024 and truncated, so 1,572,864 bytes give 1.
		return (int) (baseDir().getUsableSpace() / (1024 * 1024));
	}

	public String getImageDir() {
		// The paths end with "/", so callers append a file name directly.
		return baseDir().getAbsolutePath() + "/jzad/images/";
	}

	public String getDownloadDir() {
		return baseDir().getAbsolutePath() + "/jzad/download/";
	}

	public String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No manager, no active network, or a network that is not connected all return AdConfig's
		// noNetwork. Otherwise the result is the type name, such as WIFI or MOBILE.
		if (info == null || !info.isConnected()) {
			return AdConfig.getInstance().noNetwork;
		}
		return String.valueOf(info.getTypeName());
	}

	/* ---------- resources and UI ---------- */

	public int getIdentifier(Context context, String name, String type) {
		// Resources.getIdentifier returns 0 for an unknown name, and inflateLayout and
		// findViewByName pass that 0 on.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getAnimId(Activity activity, String name) {
		return getIdentifier(activity, name, "anim");
	}

	public int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public View inflateLayout(Activity activity, String name) {
		// Inflated with a null parent, so the root's layout params are not applied until the
		// caller adds the view.
		return LayoutInflater.from(activity).inflate(getIdentifier(activity, name, "layout"), null);
	}

	public View findViewByName(Activity activity, String name, View root) {
		return root.findViewById(getIdentifier(activity, name, "id"));
	}

	// puts the placeholder back on the views and recycles the bitmaps
	public void releaseImages(Activity activity, List<ImageView> views, List<Bitmap> bitmaps, String drawableName) {
		// The placeholder id is resolved once for all the views.
		int placeholder = getDrawableId(activity, drawableName);
		if (views != null) {
			for (ImageView v : views) {
				v.setImageResource(placeholder);
			}
			// Both lists are cleared after use, so the caller gets them back empty.
			views.clear();
		}
		if (bitmaps != null) {
			for (Bitmap b : bitmaps) {
				// Null entries and bitmaps that are already recycled are skipped.
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			bitmaps.clear();
		}
	}

	public float dpToPx(Context context, float dp) {
		// Example: 10 dp at density 1.5 gives 15 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public StateListDrawable createSelectorDrawableFromDrawables(BitmapDrawable up, BitmapDrawable down) {
		if (up == null && down == null) {
			return null;
		}
		StateListDrawable sld = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first state set that
		// matches, and the empty set matches everything.
		if (down != null) {
			sld.addState(new int[] { android.R.attr.state_pressed }, down);
		}
		// When up is null, the default state falls back to down.
		sld.addState(new int[] {}, up != null ? up : down);
		return sld;
	}

	// the smallest power of two that keeps the image within minSideLength per side and maxNumOfPixels (-1 = no limit)
	public int getSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int w = Math.max(options.outWidth, 1), h = Math.max(options.outHeight, 1);
		int result = 1;
		// The loop doubles the result while either limit is exceeded. Example: 4000x3000 with
		// minSideLength 500 and no pixel limit. At 1: 3000>500 and 1500>=500, so it becomes 2. At
		// 2: 1500>500 and 750>=500, so it becomes 4. At 4: 750>500 but 375<500, so it stops at 4.
		while ((maxNumOfPixels != -1 && (long) (w / result) * (h / result) > maxNumOfPixels)
				|| (minSideLength != -1 && Math.min(w, h) / result > minSideLength && Math.min(w, h) / (result * 2) >= minSideLength)) {
			result <<= 1;
		}
		return result;
	}

	// download count as shown: "980次", "1.2万次"
	public String formatCount(String count) {
		try {
			// Example: "12345" gives 12345, which is at least 10000, so it becomes 1.2345 shown to
			// one decimal with the 万次 suffix. Input that does not parse, including null, comes
			// back as given.
			long n = Long.parseLong(count.trim());
			return n < 10000 ? n + "次" : String.format("%.1f万次", n / 10000.0);
		} catch (Exception e) {
			return count;
		}
	}

	public float parseScore(String score) {
		try {
			// Input that does not parse, or null, yields 0.
			return Float.parseFloat(score.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public String formatSize(long bytes) {
		// Examples: 1,572,864 bytes give "1.50M" and 512,000 bytes give "500K". String.format uses
		// the default locale, so the decimal separator follows the device.
		if (bytes >= 1024 * 1024) {
			return String.format("%.2fM", bytes / 1048576.0);
		}
		return String.format("%.0fK", bytes / 1024.0);
	}

	/* ---------- data ---------- */

	// marks each item with its local state: 2 installed, 4 downloaded, 1 partly downloaded, 0 none
	public List<AdItem> applyLocalStates(Activity activity, List<AdItem> items, String categoryId) {
		List<AdItem> out = new ArrayList<AdItem>();
		if (items == null) {
			return out;
		}
		// Read once for all the items; getInstalledPackages frames each name with ";".
		String installed = getInstalledPackages(activity);
		ActionLogger logger = new ActionLogger(activity);
		for (AdItem item : items) {
			int[] d = logger.getDownload(item.getKey());
			// Installed wins over any download row, and an empty package name never counts as
			// installed.
			if (StringUtils.isNonEmptyText(item.getPackageName()) && installed.contains(";" + item.getPackageName() + ";")) {
				item.setTaskState(2);
			} else if (d != null) {
				item.setDownloadedSize(d[0]);
				item.setTotalSize(d[1]);
				// Download state 2 shows as 4 and any other state as 1, the same mapping as
				// ActionLogger.listDownloads.
				item.setTaskState(d[2] == 2 ? 4 : 1);
			} else {
				item.setTaskState(0);
			}
			// The items are the input objects, changed in place and gathered into a new list.
			out.add(item);
		}
		return out;
	}

	public String getApkFileName(String url) {
		// A null url becomes "". Either way, a name without ".apk" falls through to
		// FileNameEncoder.encode of "null".
		String name = url == null ? "" : url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		// Example: "h/x/app.apk?v=2" drops the query and keeps "app.apk". A last segment without
		// ".apk" is replaced by the whole url, encoded, plus ".apk".
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.endsWith(".apk") ? name : FileNameEncoder.encode(String.valueOf(url)) + ".apk";
	}

	public String getApkPackageName(Context context, String apkPath) {
		// Reads the archive's package info without installing it; a file that cannot be read gives
		// "".
		PackageInfo p = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return p == null ? "" : p.packageName;
	}

	/* ---------- navigation ---------- */

	public void openActivity(Activity activity, String code) {
		Intent intent = new Intent(activity, JZAD30ViewActivity.class);
		intent.putExtra("fromView", code);
		activity.startActivity(intent);
	}

	public void openDetail(Activity activity, AdItem item, String code) {
		// The code reaches the detail screen through AdSession, not the intent; only keyid goes
		// into the extras.
		AdSession.getInstance().sessionCode = code;
		Intent intent = new Intent(activity, JZADDetailActivity.class);
		intent.putExtra("keyid", item.getKey());
		activity.startActivity(intent);
	}

	// reports the click off the main thread, then opens the detail
	public void reportAppClick(Activity activity, AdItem item, String code) {
		final List<ReportRecord> records = new ArrayList<ReportRecord>();
		ReportRecord r = new ReportRecord();
		r.setPageType(code);
		r.setAdId(item.getAdId());
		r.setAppId(item.getAppId());
		r.setPackageName(item.getPackageName());
		r.setRequestId(item.getRequestToken());
		r.setCategoryId(item.getCategoryId());
		records.add(r);
		// The click report runs on its own thread and its result is ignored. openDetail runs right
		// away without waiting for it.
		new Thread() {
			public void run() {
				post("click", records);
			}
		}.start();
		openDetail(activity, item, code);
	}

	/* ---------- reports ---------- */

	public void reportList(Context context, List reports) {
		post("list", reports);
	}

	public void reportAds(Context context, List reports) {
		post("ads", reports);
	}

	public void submitAppList(Activity activity, List reports) {
		post("apps", reports);
	}

	// POSTs the records as a JSON array to serverUrl/report/KIND; true when the server took them
	boolean post(String kind, List reports) {
		// A null or empty list sends nothing and returns false.
		if (reports == null || reports.isEmpty()) {
			return false;
		}
		JSONArray body = new JSONArray();
		for (Object o : reports) {
			// ReportRecord entries are converted with toJson; any other object goes into the array
			// as it is.
			body.put(o instanceof ReportRecord ? ((ReportRecord) o).toJson() : o);
		}
		try {
			// Example: kind "click" posts to "/report/click" with the array as the body.
			String answer = HttpAdProvider.send("/report/" + kind, null, "application/json; charset=utf-8", body.toString());
			// Returns true only when the answer parses as a JSON object whose code is the text
			// "100". A non-JSON answer throws and ends as false.
			return "100".equals(new JSONObject(answer).optString("code"));
		} catch (Exception e) {
			// Network and parse failures are logged and returned as false, never thrown.
			reportEvent(TAG, "report " + kind + " failed: " + e);
			return false;
		}
	}
}
