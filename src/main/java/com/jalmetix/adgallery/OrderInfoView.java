package com.jalmetix.adgallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZAD30ViewActivity;

/**
 * Page 28: the order page the ad server serves for keyid, in a WebView. Following a link inside sets
 * wapMode to 1; the activity's Back then calls reloadPage.
 */
public class OrderInfoView {
	JZAD30ViewActivity activity;
	public int wapMode = 0;
	private LinearLayout rootView;
	private WebView webView;
	private String html;
	private AdUtils helper = new AdUtils();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			webView.loadDataWithBaseURL(AdConfig.getInstance().serverUrl,
					html != null ? html : "<html><body><p>加载失败,请稍后再试</p></body></html>", "text/html", "utf-8", null);
		}
	};

	public OrderInfoView(JZAD30ViewActivity activity) {
		this.activity = activity;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_order");
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText("订单详情");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		webView = (WebView) helper.findViewByName(activity, "jzad_30_2_OrderWeb", rootView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// a link inside the order page: wap mode until Back
				wapMode = 1;
				view.loadUrl(url);
				return true;
			}
		});
		return rootView;
	}

	public void loadData() {
		final String keyId = activity.getIntent().getStringExtra("keyid");
		new Thread() {
			public void run() {
				try {
					html = AdProviderFactory.create(activity).orderPage(activity, keyId);
				} catch (Exception e) {
					e.printStackTrace();
					html = null;
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/** Back from wap mode: shows the order page again. */
	public void reloadPage() {
		loadData();
	}

	public void refresh() {
		wapMode = 0;
		loadData();
	}
}
