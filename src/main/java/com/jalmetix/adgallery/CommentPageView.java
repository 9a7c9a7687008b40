/*
 * Keeps the loaded comments in one list shared with the adapter, and a page counter that moves
 * only after a good page, so a failed fetch asks for the same page again. The worker thread writes
 * fetched and sends a message with what 1 or -1, and showPage reads fetched on the main thread
 * after that message. createView must run before loadData or refresh, since both use the views and
 * the adapter it builds.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZAD30ViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of app keyid (pages 25, 27 and "comment"), a page at a time. The next page is
 * fetched on a CommentPageLoadThread and shown through handler; the title's write button opens the reply page.
 */
public class CommentPageView {
	public Context context;
	Activity activity;
	public Button loadingButton;
	public View loadingView;
	private LinearLayout rootView;
	private LinearLayout footer;
	private TextView emptyView;
	private ListView listView;
	private SearchListAdapter adapter;
	/**
	 * The adapter's backing list: showPage appends to it and refresh clears it, and each is
	 * followed by notifyDataSetChanged.
	 */
	private List<AdItem> comments = new ArrayList<AdItem>();
	private String keyId;
	/**
	 * The number of pages loaded so far; the next request asks for pageIndex + 1, so after two
	 * good pages it asks for page 3.
	 */
	private int pageIndex = 0;
	/**
	 * Written by the worker and read by showPage; the handler message orders the two.
	 */
	private ApiResult fetched;
	private AdUtils helper = new AdUtils();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means a page arrived; any other value, which is -1 here, shows the failure
			// text.
			showPage(msg.what == 1);
		}
	};

	public CommentPageView(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_list");
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText("评论");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		Button write = (Button) helper.findViewByName(activity, "jzad_30_TitleRightButton", rootView);
		write.setVisibility(View.VISIBLE);
		write.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// the reply page; its result refreshes this list (request code of page 25)
				Intent intent = new Intent(activity, JZAD30ViewActivity.class);
				intent.putExtra("fromView", "reComment");
				intent.putExtra("keyid", keyId);
				activity.startActivityForResult(intent, 25);
			}
		});
		emptyView = (TextView) helper.findViewByName(activity, "jzad_30_nodata", rootView);
		listView = (ListView) helper.findViewByName(activity, "jzad_30_2_List", rootView);
		// The load-more footer is built once, then added to or removed from the list as pages
		// arrive.
		footer = (LinearLayout) helper.inflateLayout(activity, "jzad_30_loadmore_button_layout");
		loadingButton = (Button) helper.findViewByName(activity, "jzad_30_loadmore_button", footer);
		loadingView = helper.findViewByName(activity, "jzad_30_loadmore_button_bar", footer);
		loadingButton.setOnClickListener(new LoadingClickListener(this));
		// Comments reuse SearchListAdapter with the key set sortDFKeys, and showPage fills each
		// item's title first.
		adapter = new SearchListAdapter(activity, comments, "sortDFKeys", null, new IconLoader(activity));
		listView.setAdapter(adapter);
		return rootView;
	}

	public void loadData() {
		// The app whose comments are shown; refresh reuses it without reading the intent again.
		keyId = activity.getIntent().getStringExtra("keyid");
		startLoading();
	}

	/** Reloads from the first page. */
	public void refresh() {
		// Cleared before the fetch, so the new first page is not appended after the old rows.
		comments.clear();
		pageIndex = 0;
		adapter.notifyDataSetChanged();
		startLoading();
	}

	public void startLoading() {
		new CommentPageLoadThread(this).start();
	}

	/** Runs on the CommentPageLoadThread: fetches the next page, hands the outcome to the main thread and ends the thread's loop. */
	public void fetchNextPage() {
		Message msg = new Message();
		try {
			// With no network, no request is made and the failure path runs.
			if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(context))) {
				msg.what = -1;
			} else {
				fetched = AdProviderFactory.create(context).comments(context, keyId, (pageIndex + 1) + "");
				// Only result code "100" counts as success; a null result or any other code shows
				// the failure text.
				msg.what = fetched != null && "100".equals(fetched.getResultCode()) ? 1 : -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
		}
		handler.sendMessage(msg);
		// Quits this thread's looper so that CommentPageLoadThread's loop() returns; it must stay
		// the last step, after the message is sent.
		Looper.myLooper().quit();
	}

	void showPage(boolean ok) {
		loadingView.setVisibility(View.GONE);
		loadingButton.setText("点击此处查看更多");
		if (ok) {
			// Advanced only here, on success, so page numbers stay in step with what is shown.
			pageIndex++;
			for (AdItem item : fetched.getItems()) {
				// The title is the name, two spaces, then tagText; for comments these hold the
				// user and the time.
				item.setTitle(item.getName() + "  " + item.getTagText());
				comments.add(item);
			}
			adapter.notifyDataSetChanged();
			// A missing or empty total counts as 0, which keeps the footer off.
			int total = StringUtils.isNonEmptyText(fetched.getTotalCount()) ? Integer.parseInt(fetched.getTotalCount()) : 0;
			emptyView.setText("\n\n暂无评论");
			emptyView.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
			// the footer stays while comments remain
			listView.removeFooterView(footer);
			// The removal just above stops the footer from being added twice; with total 25, 20
			// shown puts it back and 25 shown leaves it off.
			if (comments.size() < total)
				listView.addFooterView(footer);
		} else {
			// A failure keeps the comments already shown and shows the message in the empty view.
			emptyView.setVisibility(View.VISIBLE);
			// Only the no-network message gets a click listener, which opens system settings.
			if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(activity))) {
				emptyView.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
				emptyView.setOnClickListener(new CommentSettingsClickListener(this));
			} else {
				emptyView.setText("\n\n当前加载不给力,请稍后再试");
			}
		}
	}
}
