package com.jalmetix.adgallery;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZAD30ViewActivity;

/**
 * Page 23: the categories under menuId, fetched off the main thread; a tap opens the product list (29) of one.
 */
public class ProductClassView {
	JZAD30ViewActivity activity;
	private String menuId, menuType;
	private LinearLayout rootView;
	private TextView emptyView;
	private ListView listView;
	private SearchListAdapter adapter;
	private ApiResult result;
	private AdUtils helper = new AdUtils();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showResult(msg.what == 1);
		}
	};

	public ProductClassView(JZAD30ViewActivity activity, String menuId, String menuType) {
		this.activity = activity;
		this.menuId = menuId;
		this.menuType = menuType;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_list");
		String title = activity.getIntent().getStringExtra("keywords");
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText(StringUtils.isNonEmptyText(title) ? title : "分类");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		emptyView = (TextView) helper.findViewByName(activity, "jzad_30_nodata", rootView);
		listView = (ListView) helper.findViewByName(activity, "jzad_30_2_List", rootView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the product list of this category: its name is the search word, its id the cache category
				AdItem item = (AdItem) adapter.getItem(position);
				Intent intent = new Intent(activity, JZAD30ViewActivity.class);
				intent.putExtra("fromView", "29");
				intent.putExtra("keyid", item.getName());
				intent.putExtra("keywords", item.getName());
				intent.putExtra("menuid", item.getCategoryId());
				activity.startActivity(intent);
			}
		});
		return rootView;
	}

	public void loadData() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(activity))) {
						msg.what = -1;
					} else {
						result = AdProviderFactory.create(activity).categories(activity, menuId);
						msg.what = result != null && "100".equals(result.getResultCode()) ? 1 : -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	void showResult(boolean ok) {
		if (ok && result.getItems().size() > 0) {
			emptyView.setVisibility(View.GONE);
			for (AdItem item : result.getItems()) {
				item.setTitle(item.getName());
				item.setCategory(item.getDownloadCount() + "款应用");
			}
			adapter = new SearchListAdapter(activity, result.getItems(), "1".equals(menuType) ? "sort_singleDFKeys" : "sortDFKeys", null, new IconLoader(activity));
			listView.setAdapter(adapter);
		} else if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(activity))) {
			emptyView.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
			emptyView.setOnClickListener(new SettingsClickListener(activity));
		} else {
			emptyView.setText(ok ? "未找到您要的结果\n请重新选择您要查找的分类" : "\n\n当前加载不给力,请稍后再试");
		}
	}
}
