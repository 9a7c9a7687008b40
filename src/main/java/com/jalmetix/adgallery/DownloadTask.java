/*
 * One class serves two uses. The four-argument constructor builds an open check from a package, a
 * check count and a click channel, with no views or item. The item constructors build a download
 * bound to a progress bar and, optionally, a button, and take the package name from the item. The
 * view setters let a reused list row point the task at its new widgets.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.view.View;

import com.jalmetix.common.component.JZADButton;
import com.jalmetix.common.component.JZADProgressBar;

/**
 * One download of an ad app, or (with the package ctor) one check whether an installed app was
 * opened. The progress bar and button it drives can be swapped when a list row is rebound.
 */
public class DownloadTask {
	private Context context;
	private JZADProgressBar progressBar;
	private JZADButton button;
	private View secondaryButton, completeView, downloadingView;
	// the registry key: AdItem.getKey(), the download URL
	private String url;
	/**
	 * The address the file is fetched from; DetailPageView passes it equal to the key.
	 */
	private String downloadUrl;
	/**
	 * The page code of the download control, for example "25" from the detail page.
	 */
	private String downloadType;
	private AdItem adItem;
	/**
	 * Starts at 0; callers count failures through setErrorTimes.
	 */
	private int errorTimes = 0;
	private String packageName;
	/**
	 * Used by the open-check form; it is 0 in download tasks unless it is set.
	 */
	private int checkCount;
	/**
	 * The click type of the open-check form; it is null in download tasks unless it is set.
	 */
	private String channel;
	/**
	 * 0 until a caller sets the row position.
	 */
	private int position;

	/**
	 * Open-check constructor: progress bar, key and item stay null, so getAdItem and getExtInfo
	 * return null.
	 */
	public DownloadTask(Context context, String packageName, int checkCount, String clickType) {
		this.context = context;
		this.packageName = packageName;
		this.checkCount = checkCount;
		this.channel = clickType;
	}

	/**
	 * key becomes url, the registry key, and url becomes downloadUrl; item must not be null, since
	 * its package name is read here.
	 */
	public DownloadTask(Context context, JZADProgressBar progressBar, String key, AdItem item, String type, String url) {
		this.context = context;
		this.progressBar = progressBar;
		this.url = key;
		this.adItem = item;
		this.downloadType = type;
		this.downloadUrl = url;
		this.packageName = item.getPackageName();
	}

	/**
	 * As the constructor above, and also binds the button that the task drives.
	 */
	public DownloadTask(Context context, JZADProgressBar progressBar, String key, AdItem item, String type, JZADButton button, String url) {
		this(context, progressBar, key, item, type, url);
		this.button = button;
	}

	public Context getContext() { return context; }
	public void setContext(Context context) { this.context = context; }

	public JZADProgressBar getProgressBar() { return progressBar; }
	public void setProgressBar(JZADProgressBar progressBar) { this.progressBar = progressBar; }

	public JZADButton getButton() { return button; }
	public void setButton(JZADButton button) { this.button = button; }

	public View getSecondaryButton() { return secondaryButton; }
	public View getCompleteView() { return completeView; }
	public View getDownloadingView() { return downloadingView; }

	public String getUrl() { return url; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public void setDownloadType(String downloadType) { this.downloadType = downloadType; }

	public AdItem getAdItem() { return adItem; }

	/** the ad's report info, stored with the download record and sent with the "1" report */
	public String getExtInfo() { return adItem == null ? null : adItem.getReportInfo(); }

	/** the page code ending the install screen's request code (JZADDetailActivity drops it) */
	public String getRequestSuffix() { return downloadType; }

	public int getErrorTimes() { return errorTimes; }
	public void setErrorTimes(int errorTimes) { this.errorTimes = errorTimes; }

	public String getPackageName() { return packageName; }

	public int getCheckCount() { return checkCount; }
	public void setCheckCount(int checkCount) { this.checkCount = checkCount; }

	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }

	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
