/*
 * Shows the user center: the current username and the apps from ActionLogger's download records.
 * loadData reads the records on a worker thread and signals a main-thread Handler, which then
 * fills the list.
 */
package com.jalmetix.adgallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZAD30ViewActivity;

import java.util.List;

/**
 * Page 26: the user's name and the apps the SDK's download records hold, each with its download control.
 */
public class UserCenterView {
	JZAD30ViewActivity activity;
	private LinearLayout rootView;
	private TextView emptyView;
	private ListView listView;
	private List<AdItem> items;
	private AdUtils helper = new AdUtils();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showItems();
		}
	};

	public UserCenterView(JZAD30ViewActivity activity) {
		this.activity = activity;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_list");
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText("个人中心");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		TextView userName = (TextView) helper.findViewByName(activity, "jzad_30_2_ListHeader", rootView);
		// A null username shows as "用户: " with nothing after it.
		userName.setText("用户: " + (TaskRegistry.username == null ? "" : TaskRegistry.username));
		userName.setVisibility(View.VISIBLE);
		emptyView = (TextView) helper.findViewByName(activity, "jzad_30_nodata", rootView);
		listView = (ListView) helper.findViewByName(activity, "jzad_30_2_List", rootView);
		return rootView;
	}

	public void loadData() {
		new Thread() {
			public void run() {
				// A new ActionLogger is made for each load; the list is then handed to the main
				// thread through the Handler.
				items = new ActionLogger(activity).listDownloads();
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Refreshing is a full reload of the records.
	 */
	public void refresh() {
		loadData();
	}

	void showItems() {
		emptyView.setText("\n\n您还没有下载过应用");
		// The empty text shows only when there are no records; the list is set either way.
		emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		// key "28" gives each row its download control
		listView.setAdapter(new SearchListAdapter(activity, items, "28", null, new IconLoader(activity)));
	}
}
