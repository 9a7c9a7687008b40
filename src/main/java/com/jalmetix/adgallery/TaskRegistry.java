/*
 * Static state shared by the whole SDK: login values, the open pages, the running download and
 * gallery tasks, click times and two image caches. Every field is public and static, so any code
 * in the process reads and writes the same values.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;

import com.jalmetix.appshop.views.JZAD30ViewActivity;
import com.jalmetix.appshop.views.JZADTabItemActivity;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared state: credentials, the running tasks and the image caches.
 */
public class TaskRegistry {
	public static String exitFlag = "";
	/**
	 * The username is read directly by pages such as ReplyView and UserCenterView.
	 */
	public static String username, key, appid, channelid;

	public static JZAD30ViewActivity viewActivity;
	public static JZADTabItemActivity tabItemActivity;

	// the one download manager, made on the main thread
	public static DownloadManager scheduler;

	// running download tasks keyed by AdItem.getKey() (the download URL)
	public static HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

	// gallery rotation tasks keyed by timer id
	public static HashMap<String, GalleryRotationTask> galleryTasks = new HashMap<String, GalleryRotationTask>();

	/**
	 * Timestamps stored under string keys.
	 */
	public static HashMap<String, Timestamp> clickTimes = new HashMap<String, Timestamp>();

	/**
	 * Weak references let the system reclaim cached bitmaps, so a lookup can find an entry whose
	 * bitmap is already gone. Both maps are synchronized, so they can be used from loader threads.
	 */
	public static Map<String, WeakReference<Bitmap>> logoIcons = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	public static Map<String, WeakReference<Bitmap>> bigImages = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
}
