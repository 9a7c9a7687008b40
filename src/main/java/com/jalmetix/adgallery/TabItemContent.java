/*
 * Shows one menu's page: a banner gallery on top and the menu's app list below. load fetches on a
 * worker thread and returns results to a main-thread Handler: what 1 carries banners, what 2
 * carries apps and any other value carries an error text. The first load fetches banners and
 * starts a GalleryTimer rotation; later refreshes fetch only the apps, so the rotation keeps
 * going. A ranking menu, set by the "menurank" intent extra, uses RankingAdapter, and other menus
 * use FeaturedListAdapter.
 */
package com.jalmetix.adgallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetix.appshop.views.JZADTabItemActivity;
import com.jalmetix.common.component.JZADGallery;

import java.util.List;

/**
 * One menu's page: its banners in a JZADGallery turned by a GalleryTimer, and below its apps
 * (FeaturedListAdapter, or RankingAdapter for a ranking menu). A fling stops the rotation.
 */
public class TabItemContent implements GalleryCancelCallback {
	// ms between two turns of the banner
	private static final int ROTATE_DELAY = 4000;

	private JZADTabItemActivity activity;
	private String menuId;
	private boolean rank;
	private AdUtils helper = new AdUtils();
	private JZADGallery gallery;
	private TextView noDataView;
	private ListView listView;
	private GalleryTimer galleryTimer;
	private NetworkBitmapLoader imageCache;
	private IconLoader iconLoader;
	/**
	 * Set by showApps. A list click reads the row from here, so it holds whatever list the adapter
	 * shows.
	 */
	private List items;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showBanners((List) msg.obj);
			} else if (msg.what == 2) {
				showApps((List) msg.obj);
			} else {
				MainTabContent.showError(activity, noDataView, (String) msg.obj);
			}
		}
	};

	public TabItemContent(JZADTabItemActivity activity, String menuId, String menuName, int orderNo) {
		this.activity = activity;
		this.menuId = menuId;
		// Without the extra the page is not a ranking page.
		this.rank = activity.getIntent().getBooleanExtra("menurank", false);
		this.imageCache = new NetworkBitmapLoader(activity);
		this.iconLoader = new IconLoader(activity);
	}

	public View createView() {
		View view = helper.inflateLayout(activity, "jzad_30_tab_item");
		gallery = (JZADGallery) helper.findViewByName(activity, "jzad_30_tab_gallery", view);
		noDataView = (TextView) helper.findViewByName(activity, "jzad_30_tab_item_nodata", view);
		noDataView.setText("\n\n正在加载数据. . .");
		listView = (ListView) helper.findViewByName(activity, "jzad_30_tab_list", view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// the detail page calls onRefreshTab when it closes
				helper.reportAppClick(activity, (AdItem) items.get(position), "55");
			}
		});
		return view;
	}

	public void loadData() {
		load(true);
	}

	/**
	 * 444: back from the detail page, 4444: back from an install screen. Reloads the list; the
	 * rotation goes on.
	 */
	public void refresh(int code) {
		// The code does not change the work done; both values reload only the app list.
		load(false);
	}

	private void load(final boolean banners) {
		new Thread() {
			@Override
			public void run() {
				if (AdConfig.getInstance().noNetwork.equals(helper.getNetworkType(activity))) {
					// Without a network, a first load still sends a null banner list so the
					// gallery is hidden, and then shows the no-network text.
					if (banners) handler.obtainMessage(1, null).sendToTarget();
					handler.obtainMessage(-1, AdConfig.getInstance().noNetwork).sendToTarget();
					return;
				}
				ApiService provider = AdProviderFactory.create(activity);
				if (banners) {
					List list = null;
					try {
						ApiResult result = provider.getBanners(activity, menuId);
						if (result != null && "100".equals(result.getResultCode())) {
							list = result.getItems();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any failure or non-"100" answer sends null, which hides the gallery rather
					// than showing an error.
					handler.obtainMessage(1, list).sendToTarget();
				}
				// Starts as an error with an empty text. A non-"100" answer replaces that text
				// with the result code, and an exception leaves it empty.
				Message msg = handler.obtainMessage(-1, "");
				try {
					ApiResult result = provider.getApps(activity, menuId, "1");
					if (result != null && "100".equals(result.getResultCode())) {
						msg.what = 2;
						// The server's apps go through applyLocalStates before they are shown.
						msg.obj = helper.applyLocalStates(activity, result.getItems(), menuId);
					} else if (result != null) {
						msg.obj = result.getResultCode();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	void showBanners(List banners) {
		if (banners == null || banners.isEmpty()) {
			gallery.setVisibility(View.GONE);
			return;
		}
		GalleryAdapter adapter = new GalleryAdapter(activity, banners, gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new GalleryItemClickListener(adapter));
		// The timer is made once per page and reused, so a later call only sets a new rotation
		// task on it.
		if (galleryTimer == null) {
			galleryTimer = new GalleryTimer(activity, menuId);
		}
		// A new rotation task turns the gallery every 4000 ms over banners.size() items. The task
		// gets this page back as its GalleryCancelCallback.
		galleryTimer.setTimer(new GalleryRotationTask(gallery, banners.size(), handler, this), ROTATE_DELAY);
	}

	void showApps(List apps) {
		items = apps;
		noDataView.setVisibility(View.GONE);
		if (rank) {
			listView.setAdapter(new RankingAdapter(activity, apps, imageCache, iconLoader));
		} else {
			listView.setAdapter(new FeaturedListAdapter(activity, apps, imageCache, iconLoader));
		}
	}

	// a fling on the banner drops its rotation task
	@Override
	public void onCancel(String taskId) {
		// Uses galleryTimer, which exists only after banners were shown.
		galleryTimer.killTimer(taskId);
	}
}
