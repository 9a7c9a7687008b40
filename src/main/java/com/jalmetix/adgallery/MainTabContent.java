package com.jalmetix.adgallery;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZADTabAPPActivity;
import com.jalmetix.appshop.views.JZADTabActivity;
import com.jalmetix.appshop.views.JZADTabItemActivity;

import java.util.List;

/**
 * The app shop's tab host: one tab per top-level menu of the ad server, in the menus' order. A
 * menu with sub-menus opens JZADTabAPPActivity, any other JZADTabItemActivity.
 */
public class MainTabContent {
	protected TabActivity activity;
	protected String parentId;
	protected AdUtils helper = new AdUtils();
	private TabHost tabHost;
	private TextView noDataView;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showTabs((List) msg.obj);
			} else {
				showError(activity, noDataView, (String) msg.obj);
			}
		}
	};

	public MainTabContent(JZADTabActivity activity) {
		this(activity, "");
	}

	protected MainTabContent(TabActivity activity, String parentId) {
		this.activity = activity;
		this.parentId = parentId;
	}

	public View createView() {
		View view = helper.inflateLayout(activity, "jzad_30_tab");
		tabHost = (TabHost) view;
		noDataView = (TextView) helper.findViewByName(activity, "jzad_30_tab_nodata", view);
		noDataView.setText("\n\n正在加载数据. . .");
		return view;
	}

	/**
	 * Fetches the menus on a worker thread; the handler adds the tabs or shows the error.
	 */
	public void loadData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(-1, "");
				if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(activity))) {
					msg.obj = AdConfig.getInstance().noNetwork;
				} else {
					try {
						ApiResult result = AdProviderFactory.create(activity).getMenus(activity, parentId);
						if (result != null && "100".equals(result.getResultCode())) {
							msg.what = 1;
							msg.obj = result.getAllItems();
						} else if (result != null) {
							msg.obj = result.getResultCode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	protected Class targetOf(MenuInfo menu) {
		return menu.isHasSub() ? JZADTabAPPActivity.class : JZADTabItemActivity.class;
	}

	void showTabs(List menus) {
		noDataView.setVisibility(View.GONE);
		for (Object o : menus) {
			MenuInfo menu = (MenuInfo) o;
			Intent intent = new Intent(activity, targetOf(menu));
			intent.putExtra("menuid", menu.getId());
			intent.putExtra("menuname", menu.getName());
			intent.putExtra("menuorderno", menu.getOrderNo());
			intent.putExtra("menurank", menu.isRank());
			tabHost.addTab(tabHost.newTabSpec(menu.getId()).setIndicator(menu.getName()).setContent(intent));
		}
	}

	/**
	 * The message the list pages show: no network (a tap opens the settings), no data or a busy server.
	 */
	static void showError(Activity activity, TextView view, String status) {
		view.setVisibility(View.VISIBLE);
		if (AdConfig.getInstance().noNetwork.equals(status)) {
			view.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
			view.setOnClickListener(new SettingsClickListener(activity));
		} else if ("101001".equals(status)) {
			view.setText("未找到您要的结果\n请重新选择您要查找的分类");
		} else {
			view.setText("服务器网络繁忙,请稍后再试");
		}
	}
}
