/*
 * createView finds every view by name and must run before loadData. loadData reads keyid and
 * starts DetailLoadThread, which asks the provider for the detail and hands the first item, or a
 * failure, to handler on the main thread. show merges local state into the item, fills the views,
 * wires the download control and builds the screenshot grid. item and downloadTask are set only by
 * show, so getDownloadTask returns null before the first good load.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of one app (JZADDetailActivity, pages 30 and 24): icon, name, category, size,
 * rating, description, the download control and the screenshots in a grid. The app is the intent's
 * "keyid"; it is fetched on a thread and shown through handler.
 */
public class DetailPageView {
	// the download control's type: pausable, no extra layouts
	static final String DOWNLOAD_TYPE = "25";

	Activity activity;
	private AdUtils helper = new AdUtils();
	private LinearLayout rootView;
	private View contentView;
	private TextView emptyView;
	private ImageView iconView;
	private TextView nameView, categoryView, sizeView, descView;
	private RatingBar ratingBar;
	private JZADProgressBar progressBar;
	private GridView gridView;
	private String keyId;
	/**
	 * The app as shown, after applyLocalStates; null until the first good load.
	 */
	private AdItem item;
	/**
	 * The page's own task, replaced on every show; a running registry task with the same key is
	 * returned in its place.
	 */
	private DownloadTask downloadTask;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any what other than 1 writes the failure text into the empty view and leaves the
			// fields unfilled.
			if (msg.what == 1) show((AdItem) msg.obj);
			else emptyView.setText("\n\n当前加载不给力,请稍后再试");
		}
	};

	public DetailPageView(Activity activity) {
		this.activity = activity;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_detail");
		// When the layout is missing, createView returns null before any view field is set, so
		// loadData must not be called then.
		if (rootView == null) return null;
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText("应用详情");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		contentView = helper.findViewByName(activity, "jzad_30_2_DetailContent", rootView);
		emptyView = (TextView) helper.findViewByName(activity, "jzad_30_nodata", rootView);
		iconView = (ImageView) helper.findViewByName(activity, "jzad_30_2_DetailIcon", rootView);
		nameView = (TextView) helper.findViewByName(activity, "jzad_30_2_DetailName", rootView);
		categoryView = (TextView) helper.findViewByName(activity, "jzad_30_2_DetailCategory", rootView);
		sizeView = (TextView) helper.findViewByName(activity, "jzad_30_2_DetailSize", rootView);
		ratingBar = (RatingBar) helper.findViewByName(activity, "jzad_30_2_DetailRating", rootView);
		descView = (TextView) helper.findViewByName(activity, "jzad_30_2_DetailDescription", rootView);
		progressBar = (JZADProgressBar) helper.findViewByName(activity, "jzad_30_2_DetailProgressBar", rootView);
		gridView = (GridView) helper.findViewByName(activity, "jzad_30_2_DetailGrid", rootView);
		return rootView;
	}

	public void loadData() {
		keyId = activity.getIntent().getStringExtra("keyid");
		new DetailLoadThread().start();
	}

	/** Fetches the app again and rebinds the page, the download control included. */
	public void refresh() {
		// Reuses keyId from loadData, so loadData must have run first.
		new DetailLoadThread().start();
	}

	/** The task bound to the download control (the running one when this app downloads). */
	public DownloadTask getDownloadTask() {
		// The registry is keyed by the item key, which is the download URL, so while that download
		// runs its own task is returned with its live state.
		if (item != null && TaskRegistry.downloadTasks.containsKey(item.getKey())) return TaskRegistry.downloadTasks.get(item.getKey());
		return downloadTask;
	}

	void show(AdItem app) {
		List<AdItem> one = new ArrayList<AdItem>();
		one.add(app);
		// applyLocalStates takes a list, so the single app is wrapped and the first result is
		// taken back, with the app's category id passed along.
		item = helper.applyLocalStates(activity, one, app.getCategoryId()).get(0);
		emptyView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		new IconLoader(activity).loadImage(item.getIconUrl(), iconView, "logoIcon");
		nameView.setText(item.getName());
		categoryView.setText(item.getCategory());
		// Size and rating come from the helper formatting and parsing the item's text fields.
		sizeView.setText(helper.formatSize(item.getSize()));
		ratingBar.setRating(helper.parseScore(item.getRatingText()));
		descView.setText(item.getDescription());
		// The click handler and the new task share the progress bar, the item key and type "25";
		// the handler's remaining arguments are null.
		progressBar.setOnClickListener(new DownloadButtonHandler(activity, progressBar, item, DOWNLOAD_TYPE, item.getKey(), null, null, null, null));
		downloadTask = new DownloadTask(activity, progressBar, item.getKey(), item, DOWNLOAD_TYPE, item.getKey());
		// screenshots as items of the grid, each its image url
		List<AdItem> shots = new ArrayList<AdItem>();
		for (String url : item.getScreenshots()) {
			AdItem shot = new AdItem();
			shot.setImageUrl(url);
			shots.add(shot);
		}
		// detailPage is the page code given to ImageAdapter; the gallery slot is null because the
		// images sit in a grid.
		ImageAdapter adapter = new ImageAdapter(activity, shots, AdConfig.getInstance().detailPage, gridView, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new DetailItemClickListener(adapter));
	}

	final class DetailLoadThread extends Thread {
		public void run() {
			// Starts as the failure message, so an exception, a code other than "100" or an empty
			// item list all end in the failure branch.
			Message msg = handler.obtainMessage(-1);
			try {
				ApiResult r = AdProviderFactory.create(activity).detail(activity, keyId);
				if (r != null && "100".equals(r.getResultCode()) && r.getItems().size() > 0) {
					msg.what = 1;
					msg.obj = r.getItems().get(0);
				}
			} catch (Exception e) {
				// The exception goes to reportEvent rather than being rethrown, and the failure
				// message is still sent.
				helper.reportEvent("DetailPageView", e.toString());
			}
			// Sent in every case, so the handler hears back exactly once per load.
			handler.sendMessage(msg);
		}
	}
}
