/*
 * Two static synchronized maps from image URL to a weak reference to the decoded bitmap. An
 * entry's reference can be cleared once the bitmap is collected, so readers must check get() for
 * null.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory caches of loaded bitmaps, keyed by URL.
 */
public class BitmapCache {
	public static Map<String, WeakReference<Bitmap>> bitmaps = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	public static Map<String, WeakReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
}
