/*
 * Keeps three repeating alarms running for push ads: a config alarm, a get-data alarm and a
 * heartbeat alarm. Each alarm's handler runs on its own thread, asks the ad server, saves the
 * answer through PushDataStore and then arms its own next alarm, so every pass schedules the one
 * after it. syncConfig merges delivery hours into the saved get-data record. fetchData writes that
 * record fresh and posts one notification per returned ad. setAlarm is the single place that
 * schedules; it also moves any time that is already past to a short retry.
 */
package com.jalmetix.adgallery;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalmetix.appshop.views.JZAD30ViewActivity;
import com.jalmetix.push.views.JZADPushBigimgActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push: the config / get-data / heart alarms (JZADALMBC clock actions), push ads shown as notifications.
 */
public class PushManager {

	/**
	 * Each alarm is a broadcast carrying one of these actions. setAlarm always uses request code 0
	 * and no extras that matter for matching, so each action has at most one pending alarm, and
	 * arming the same action again replaces its earlier time.
	 */
	private String configAction = "com.jalmetix.jzadSDK.action.PUSHAD_CONFIG_CLOCK";
	private String getDataAction = "com.jalmetix.jzadSDK.action.PUSHAD_GETDATA_CLOCK";
	private String heartAction = "com.jalmetix.jzadSDK.action.PUSHAD_HEART_CLOCK";
	/**
	 * The one pattern for every time string; the get-data and heart records are written with it
	 * and read back by toMillis with it.
	 */
	private String timeMask = "yyyy-MM-dd HH:mm:ss";

	private Context context;
	private PushDataStore store = new PushDataStore();
	private AdUtils helper = new AdUtils();

	public PushManager(Context context) {
		this.context = context;
	}

	/** First alarms: config soon, then get data, then the heartbeat. */
	public void init() {
		long now = System.currentTimeMillis();
		// The config alarm fires one retry delay before get-data so that config runs first on a
		// fresh start.
		setAlarm(configAction, now + store.retryDelayMs);
		setAlarm(getDataAction, now + 2 * store.retryDelayMs);
		setAlarm(heartAction, now + store.heartbeatDelayMs);
	}

	/** Fetches gaping and delivery hours and keeps them with the get-data state. */
	public void syncConfig() {
		new Thread() {
			public void run() {
				JSONObject json = request("/config", userParams());
				long next = store.retryDelayMs;
				// Only a code of "100" counts as success. A failure retries after retryDelayMs; a
				// success waits expireMs.
				if (json != null && "100".equals(json.optString("code"))) {
					// Merges into the saved get-data record: a key missing from the answer keeps
					// the value already stored. fetchData later writes a whole new record from its
					// own answer.
					AdItem push = store.loadGetData(context);
					push.setGaping(json.optLong("gaping", push.getGaping()));
					push.setStime(json.optInt("stime", push.getStime()));
					push.setEtime(json.optInt("etime", push.getEtime()));
					store.saveGetData(context, push);
					next = store.expireMs;
				}
				setAlarm(configAction, System.currentTimeMillis() + next);
			}
		}.start();
	}

	/** Fetches the push ads: one notification per ad within the delivery hours; arms the next get-data alarm. */
	public void fetchData() {
		new Thread() {
			public void run() {
				AdItem saved = store.loadGetData(context);
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				// The window includes both end hours. With stime 8 and etime 22, 22:59 still
				// passes, while 23:00 and 07:59 wait. With no saved record there is no window, so
				// the request always goes out.
				if (saved != null && (hour < saved.getStime() || hour > saved.getEtime())) {
					// outside the delivery hours: ask again at the next start hour
					cal.set(Calendar.HOUR_OF_DAY, saved.getStime());
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					// Past the end hour the next start is tomorrow. Example: at 23:10 with stime
					// 8, the alarm is set for 08:00:00 the next day; at 05:00 it is set for
					// 08:00:00 today.
					if (hour > saved.getEtime()) {
						cal.add(Calendar.DAY_OF_MONTH, 1);
					}
					setAlarm(getDataAction, cal.getTimeInMillis());
					return;
				}
				// The tid sent here comes from the store, while the loop below saves the highest
				// adId it receives under ConstantsHolder's tid_push key.
				JSONObject json = request("/push", userParams("tid", store.getPushTid(context)));
				if (json == null) {
					setAlarm(getDataAction, System.currentTimeMillis() + store.retryDelayMs);
					return;
				}
				// Defaults when the server leaves a field out: the gap is getDataDelayMs and the
				// window is 0 to 23, which covers the whole day.
				AdItem push = new AdItem();
				push.setGaping(json.optLong("gaping", store.getDataDelayMs));
				push.setStime(json.optInt("stime", 0));
				push.setEtime(json.optInt("etime", 23));
				push.setStarttime(json.optString("starttime", DateUtils.now()));
				// Without a nexttime, the next run is now plus the gap, formatted with timeMask.
				push.setNexttime(json.optString("nexttime", DateUtils.format(new Date(System.currentTimeMillis() + push.getGaping()), timeMask)));
				push.setServicetime(json.optString("servicetime"));
				push.setActionName(getDataAction);
				push.setActionText("下次启动时间是：" + push.getNexttime());
				push.setActionRemark("");
				store.saveGetData(context, push);

				JSONArray items = json.optJSONArray("items");
				// The record is saved before this check, so the next schedule is kept even when
				// the answer has no ads or its code is not "100".
				if ("100".equals(json.optString("code")) && items != null && items.length() > 0) {
					long tid = 0;
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.optJSONObject(i);
						showNotification(item);
						// Keeps the largest adId seen. Example: ads 17, 42 and 30 leave tid at 42.
						tid = Math.max(tid, Long.parseLong(item.optString("adId")));
					}
					context.getSharedPreferences(store.userLoginPrefsName, Context.MODE_PRIVATE).edit()
							.putString(ConstantsHolder.getInstance().tid_push, String.valueOf(tid)).commit();
					store.updateNoDataNums(context, 2);
				} else {
					store.updateNoDataNums(context, 4);
				}
				// If nexttime cannot be parsed, toMillis gives 0 and setAlarm turns that into a
				// retry after retryDelayMs.
				setAlarm(getDataAction, toMillis(push.getNexttime()));
			}
		}.start();
	}

	/** Reports to the server, keeps its answer and arms the next heart alarm. */
	public void heartbeat() {
		new Thread() {
			public void run() {
				JSONObject json = request("/heart", userParams());
				if (json == null || !"100".equals(json.optString("code"))) {
					setAlarm(heartAction, System.currentTimeMillis() + store.heartbeatDelayMs);
					return;
				}
				AdItem heart = new AdItem();
				heart.setStarttime(json.optString("starttime", DateUtils.now()));
				heart.setNexttime(json.optString("nexttime", DateUtils.format(new Date(System.currentTimeMillis() + store.heartbeatDelayMs), timeMask)));
				heart.setServicetime(json.optString("servicetime"));
				// The gap is the distance between the two server times, never negative. Example:
				// start 10:00:00 and next 10:30:00 give 1,800,000 ms. An unreadable time counts as
				// 0.
				heart.setGaping(Math.max(0, toMillis(heart.getNexttime()) - toMillis(heart.getStarttime())));
				heart.setActionName(heartAction);
				heart.setActionText("下次心跳启动时间是：" + heart.getNexttime());
				heart.setActionRemark("");
				store.saveHeart(context, heart);
				setAlarm(heartAction, toMillis(heart.getNexttime()));
			}
		}.start();
	}

	/** Re-arms the three alarms from the stored times; an overdue one fires soon. */
	public void refresh() {
		AdItem data = store.loadGetData(context);
		if (data != null) {
			setAlarm(getDataAction, toMillis(data.getNexttime()));
			// Config is due expireMs after the last get-data start. It is computed from the stored
			// time, not from now.
			setAlarm(configAction, toMillis(data.getStarttime()) + store.expireMs);
		}
		AdItem heart = store.loadHeart(context);
		if (heart != null) {
			setAlarm(heartAction, toMillis(heart.getNexttime()));
		}
	}

	private void setAlarm(String action, long at) {
		long now = System.currentTimeMillis();
		// Any time at or before now, including the 0 that toMillis returns for an unreadable
		// string, becomes now plus retryDelayMs, so the alarm never fires at once.
		if (at <= now) {
			at = now + store.retryDelayMs;
		}
		Intent intent = new Intent(action);
		intent.putExtra("packname", helper.getAppPackageName(context));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		am.set(AlarmManager.RTC_WAKEUP, at, pi);
	}

	/** The notification of one ad (id = ad id); tapping opens its detail, link or big image. */
	private void showNotification(JSONObject item) {
		// The ad id is both the notification id and the PendingIntent request code. Each ad
		// therefore has its own notification and tap intent, and the same ad shown again replaces
		// its earlier notification.
		int id = Integer.parseInt(item.optString("adId"));
		String linkType = item.optString("linkType");
		Intent target;
		if ("2".equals(linkType)) {
			List images = new ArrayList();
			AdItem image = new AdItem();
			image.setImageUrl(item.optString("link"));
			image.setLinkUrl(item.optString("linkUrl"));
			images.add(image);
			// The big-image page gets its single image through the shared BigImageState singleton,
			// not through intent extras.
			BigImageState.getInstance().imageList = images;
			BigImageState.getInstance().position = 0;
			target = new Intent(context, JZADPushBigimgActivity.class);
		} else if ("3".equals(linkType)) {
			// linkType "3" opens the ad's link in whatever app handles ACTION_VIEW for that URI.
			// Any other linkType opens the detail page for the ad's key.
			target = new Intent(Intent.ACTION_VIEW, Uri.parse(item.optString("link")));
		} else {
			target = new Intent(context, JZAD30ViewActivity.class);
			target.putExtra("fromView", "30");
			target.putExtra("keyid", item.optString("key"));
		}
		// Needed because the activity starts from a notification, outside any existing task.
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, id, target, 0);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(helper.getDrawableId(context, "icon"))
				.setContentTitle(item.optString("title"))
				.setContentText(item.optString("text"))
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}

	/** The stored login values as query parameters, then the extra key/value pairs. */
	private Map<String, String> userParams(String... extra) {
		SharedPreferences login = context.getSharedPreferences(helper.userLogin, Context.MODE_PRIVATE);
		AdConfig config = AdConfig.getInstance();
		// Missing login values are sent as empty strings.
		Map<String, String> params = HttpAdProvider.params("username", login.getString(config.paramUserName, ""),
				"appid", login.getString(config.paramAppID, ""), "channelid", login.getString(config.paramChannelID, ""));
		// The extras are alternating keys and values, as in ("tid", value). They are added last,
		// so an extra with the same key overrides a login value.
		params.putAll(HttpAdProvider.params(extra));
		return params;
	}

	/** A "yyyy-MM-dd HH:mm:ss" time as millis; 0 (overdue) when unreadable. */
	private long toMillis(String time) {
		Date date = time == null ? null : DateUtils.parseWithPattern(time, timeMask);
		// Null or unparseable input gives 0, which setAlarm treats as overdue.
		return date == null ? 0 : date.getTime();
	}

	/** GET on the ad server; the JSON answer, or null on any failure. */
	private JSONObject request(String path, Map<String, String> params) {
		try {
			return AdProviderFactory.create(context).getJson(path, params);
		} catch (Exception e) {
			// Every failure, whether network, parse or provider error, becomes a logged warning
			// and a null result; each caller treats null as "retry later".
			store.logWarning("PushManager", "request " + path + " failed: " + e);
			return null;
		}
	}
}
