/*
 * Builds and drives a paged list of search results for one keyword within one category.
 * getSearchView inflates the layout; open then binds its views and starts an OpenPageThread.
 * loadFirstPage and loadNextPage fetch a page through ApiService and run applyLocalStates. They
 * build a local list without ad types 3, 22, 2 and 4, save through ActionLogger, report the local
 * ids and post a what code to the handler. onFirstPageResult and onLoadMoreResult take a result
 * string and update the list, footer button and empty view. Fields such as currentResult,
 * fetchedResult, pageIndex, loadedCount and totalCount carry data between these steps.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPage {
	Activity activity;
	
	private LinearLayout searchView;
	private TextView emptyView;		
	ListView resultList;
	
	private LinearLayout loadMoreLayout;
	Button loadMoreButton;
	ProgressBar loadMoreProgress;
	
	public SearchListAdapter resultAdapter;
	private String keyword;
	private String categoryId;
	private String title;
	
	private TextView titleView;
	private LinearLayout titleReturnLayout;
	/**
	 * Index of the last visible row, written by ResultScrollListener.onScroll and compared there
	 * with the adapter count.
	 */
	int lastVisiblePosition = 0;
	/**
	 * The scroll listener only auto-loads while this equals 1; onLoadMoreResult sets it to 1 at
	 * the end of every call.
	 */
	int state = 1;
	AdUtils uiHelper = new AdUtils();
	
	/**
	 * Result of the latest first-page fetch or cache load, replaced even when the fetch fails.
	 */
	private ApiResult currentResult;
	/**
	 * Result of the latest next-page fetch, read by onLoadMoreResult for its items and result
	 * code.
	 */
	private ApiResult fetchedResult;
	/**
	 * Fallback total that stays in use until a first page reports a non-empty total count.
	 */
	private int totalCount = 1000;
	/**
	 * 1-based page number, sent to search as a string.
	 */
	private int pageIndex = 1;
	/**
	 * Raw items received so far, counted before type filtering, and compared with totalCount to
	 * decide whether the footer stays.
	 */
	private int loadedCount = 0;
	private ActionLogger cache;
	
	NetworkBitmapLoader bitmapLoader;
	IconLoader iconLoader;
	
	public SearchResultPage(Activity activity, String categoryId) {
		this.activity = activity;
		this.categoryId = categoryId;
		// These loaders are handed to the adapter built in onFirstPageResult and used by the
		// scroll and item listeners.
		bitmapLoader = new NetworkBitmapLoader(activity);
		iconLoader = new IconLoader(activity);
		cache = new ActionLogger(activity);
	}
	
	/**
	 * Receives the what codes 11, -11, 22 and -22 that the fetch methods post.
	 */
	private Handler handler = new PageHandler(this);

	public void open(String keyword, String title) {
		this.keyword = keyword;
		this.title = title;
		bindViews();
		new OpenPageThread(this).start();
	}	

	/**
	 * Must run before open, because bindViews looks up every view inside searchView, which is
	 * assigned only here.
	 */
	public View getSearchView() {
		searchView = (LinearLayout) uiHelper.inflateLayout(activity, "jzad_30_2_search");
		return searchView;
	}
		
	public void bindViews() {
		titleView = (TextView) uiHelper.findViewByName(activity, "jzad_30_TitleText", searchView);
		titleView.setText(title);
		this.titleReturnLayout = (LinearLayout) uiHelper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout",
				searchView);
		this.titleReturnLayout.setOnClickListener(new ReturnClickListener(this));
		uiHelper.findViewByName(activity, "jzad_30_TitleSearchButtonLayout", searchView).setOnClickListener(new SearchButtonClickListener(this));
		uiHelper.findViewByName(activity, "jzad_30_TitleDownButtonLayout", searchView).setOnClickListener(new DownloadButtonClickListener(this));
		uiHelper.findViewByName(activity, "jzad_30_2_SearchKeywordsLayout", searchView).setVisibility(View.GONE);
		emptyView = (TextView) uiHelper.findViewByName(activity, "jzad_30_nodata", searchView);
		emptyView.setText("\n\n正在加载数据. . .");
		
		// The footer layout is inflated on its own and is only attached to the list once a first
		// page leaves items still to load.
		loadMoreLayout = (LinearLayout) uiHelper.inflateLayout(activity, "jzad_30_loadmore_button_layout");
		loadMoreProgress = (ProgressBar) uiHelper.findViewByName(activity, "jzad_30_loadmore_button_bar", loadMoreLayout);
		loadMoreButton = (Button) uiHelper.findViewByName(activity, "jzad_30_loadmore_button", loadMoreLayout);
		
		resultList = (ListView) uiHelper.findViewByName(activity, "jzad_30_2_SearchList", searchView);
		
	}
	
	/**
	 * Runs on a worker thread. It posts 11 when the result code is "100" and -11 otherwise, also
	 * when the fetch throws.
	 */
	public void loadFirstPage() {
		//load: 11, -11
		this.pageIndex = 1;
		Message msg = new Message();
		ApiService provider = AdProviderFactory.create(activity);
		try {
			ApiResult result = provider.search(activity, this.keyword, pageIndex+"");
			// currentResult is replaced before the code check, so onFirstPageResult may later see
			// null or a failed result; that method checks for null.
			this.currentResult = result;
			if (result != null && result.getResultCode().equals("100")) {
				msg.what = 11;
				List<AdItem> allItems = uiHelper.applyLocalStates(activity, result.getItems(), this.categoryId);
				List<AdItem> adItemList = new ArrayList<AdItem>();
				List<AdItem> sdItemList = new ArrayList<AdItem>();
				for (AdItem item : allItems) {
					// Example: ad types 1, 3, 5 and 22 give the local list [1, 5] and the ad list
					// [3]; only type 3 is saved through saveAdList.
					if(!"3".equals(String.valueOf(item.getAdType()))
							&& !"22".equals(String.valueOf(item.getAdType()))
							&& !"2".equals(String.valueOf(item.getAdType()))
							&& !"4".equals(String.valueOf(item.getAdType()))) {
						sdItemList.add(item);
					}
					if("3".equals(String.valueOf(item.getAdType()))) {
						adItemList.add(item);
					}
				}
				currentResult.setAllItems(allItems);
				currentResult.setLocalItems(sdItemList);
				
				cache.saveResult(result, this.categoryId);
				cache.saveAdList(adItemList, this.categoryId, "list");

				// report the listed ad ids on a background thread
				StringBuffer sb = new StringBuffer(100);
				// Joins the local item ids with semicolons, so ids 7, 9 and 12 become "7;9;12".
				int i = 0;
				for(AdItem item : sdItemList) {
					if(i == 0) {
						sb.append(item.getAdId());
					}else {
						sb.append(";" + item.getAdId());
					}
					i++;
				}
				List<ReportRecord> records = new ArrayList<ReportRecord>();
				ReportRecord record = new ReportRecord();
				record.setPage("13");
				record.setChannel("1");
				record.setRequestId(result.getRequestId());
				record.setAdIds(sb.toString());
				record.setCategoryId(this.categoryId);
				records.add(record);
				new FirstPageReportThread(this, records).start();
				
			}else {
				msg.what = -11;
			}
			// A null result code throws from equals inside the try, so it also ends in the catch
			// with -11.
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -11;
			handler.sendMessage(msg);
		}
	}
	
	public void loadFromCache() {
		try {
			currentResult = new ApiResult();
			if (cache == null) {
				cache = new ActionLogger(activity);
			}
			// currentResult ends as whatever loadCachedResult returns, possibly null; a null or
			// empty cache leaves the adapter as it was.
			ApiResult cached = cache.loadCachedResult(categoryId);
			currentResult = cached;
			if (cached != null && cached.getItems() != null
					&& cached.getItems().size() > 0) {
				List<AdItem> allItems = uiHelper.applyLocalStates(activity, cached.getItems(), categoryId);
				List<AdItem> sdItems = new ArrayList<AdItem>();
				for(AdItem item : allItems) {
					if(!"3".equals(String.valueOf(item.getAdType()))
							&& !"22".equals(String.valueOf(item.getAdType()))
							&& !"2".equals(String.valueOf(item.getAdType()))
							&& !"4".equals(String.valueOf(item.getAdType()))) {
						sdItems.add(item);
					}
				}

				// Replaces the adapter contents with the filtered cached items, so resultAdapter
				// must already exist; any exception here is only printed.
				resultAdapter.clear();
				resultAdapter.addAll(sdItems);
				resultAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any value other than "succ", or a page with no items, shows the empty view with a no-network
	 * or no-result message.
	 */
	public void onFirstPageResult(String result) {
		// result is the receiver of equals, so it must not be null.
		if (result.equals("succ")) {
			if(this.currentResult != null && this.currentResult.getItems() != null && this.currentResult.getItems().size() > 0) {
				this.emptyView.setVisibility(View.GONE);
				this.resultList.setVisibility(View.VISIBLE);
				
				this.resultList.setOnScrollListener(new ResultScrollListener(this));
				
				// When the server total is empty, totalCount keeps its earlier value, 1000 at
				// first; a non-numeric total makes parseInt throw NumberFormatException.
				if(StringUtils.isNonEmptyText(this.currentResult.getTotalCount())) {
					this.totalCount = Integer.parseInt(this.currentResult.getTotalCount());
				}
				this.loadedCount = this.currentResult.getItems().size();
				// Example: a total of 45 with 20 items adds the footer, and a total of 20 with 20
				// items leaves it off. With 25 items against a total of 20 this block is skipped,
				// so no adapter or item listener is set here.
				if(this.loadedCount <= this.totalCount) {
					// Removing any existing footer first keeps a repeated call from adding a
					// second one.
					if (this.resultList.getFooterViewsCount() > 0) {
						this.resultList.removeFooterView(this.loadMoreLayout);
					}
					if(this.loadedCount < this.totalCount) {
						this.loadMoreButton.setText("点击此处查看更多");
						this.loadMoreProgress.setVisibility(View.GONE);
						this.loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
						// The footer is added before setAdapter, because older ListView versions
						// reject addFooterView once an adapter is set.
						this.resultList.addFooterView(this.loadMoreLayout);
					}
					
					// The adapter gets getAllItems(), the unfiltered list stored by loadFirstPage,
					// while later pages add only filtered items.
					this.resultAdapter = new SearchListAdapter(activity, this.currentResult.getAllItems(), "29", this.bitmapLoader, this.iconLoader);
					this.resultList.setAdapter(this.resultAdapter);
					this.resultList.setOnItemClickListener(new ResultItemClickListener(this));
				}
			}else {
				// A success with no items keeps the empty view as it is and only changes its text.
				this.emptyView.setText("未找到您要的结果\n请重新选择您要查找的分类");
			}
		}else {
			this.emptyView.setVisibility(View.VISIBLE);
			// With no network the empty view becomes tappable and opens system settings.
			String status = uiHelper.getNetworkType(activity);
			if(status.equals("_NO_NETWORK")) {
				this.emptyView.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
				this.emptyView.setOnClickListener(new NetworkSettingsClickListener(this));
			}else {
				this.emptyView.setText("未找到您要的结果\n请重新选择您要查找的分类");
			}
		}
	}
	
	
	final void onLoadMoreResult(String result) {
		// Reset first because the no-network branch swaps in a SettingsClickListener; the next
		// call puts the load-more action back.
		this.loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
		if (result.equals("succ")) {
			this.loadMoreButton.setText("点击此处查看更多");
			this.loadMoreProgress.setVisibility(View.GONE);
			// Example: with a total of 45 and 40 items loaded, a page of 5 brings loadedCount to
			// 45 and removes the footer.
			this.loadedCount += this.fetchedResult.getItems() == null ? 0 : this.fetchedResult.getItems().size();
			if(this.loadedCount >= this.totalCount) {
				this.resultList.removeFooterView(this.loadMoreLayout);
			}

			if(this.fetchedResult.getItems() != null
					&& this.fetchedResult.getItems().size() > 0) {
				List<AdItem> allItems = uiHelper.applyLocalStates(activity, this.fetchedResult.getItems(), this.categoryId);
				List<AdItem> sdItems = new ArrayList<AdItem>();
				
				for(AdItem item : allItems) {
					if(!"3".equals(String.valueOf(item.getAdType()))
							&& !"22".equals(String.valueOf(item.getAdType()))
							&& !"2".equals(String.valueOf(item.getAdType()))
							&& !"4".equals(String.valueOf(item.getAdType()))) {
						sdItems.add(item);
					}
				}
				this.resultAdapter.addAll(sdItems);
			}else {
				// A page with no items also removes the footer.
				this.resultList.removeFooterView(this.loadMoreLayout);
			}
		}else if (result.equals("fail")) {
			String status = uiHelper.getNetworkType(activity);
			if(status.equals("_NO_NETWORK")) {
				this.loadMoreButton.setText("网络未连接,点击此处设置网络连接");
				this.loadMoreProgress.setVisibility(View.GONE);
				this.loadMoreButton.setOnClickListener(new SettingsClickListener(this));
			}else {
				// Either of two server result codes gets the busy message; any other code, or a
				// null fetchedResult, gets the generic retry text.
				if(this.fetchedResult != null && ("101001".equals(this.fetchedResult.getResultCode())
						|| "201001".equals(this.fetchedResult.getResultCode())) ) {
					this.loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					this.loadMoreProgress.setVisibility(View.GONE);
				}else {
					this.loadMoreButton.setText("当前加载不给力,请稍后再试");
					this.loadMoreProgress.setVisibility(View.GONE);
					this.state = 1;
				}
			}
		}
		// Any result value other than "succ" or "fail" only resets the button listener and this
		// field.
		this.state = 1;
	}

	
	final void startLoadMore() {
		new NextPageLoadThread(this).start();
	}
	
	/**
	 * Worker-thread fetch of the next page. It posts 22 on code "100". Otherwise, or when the fetch
	 * throws, it posts -22 and restores pageIndex, so a retry asks for the same page.
	 */
	final void loadNextPage() {
		//load: 22, -22
		pageIndex++;
		Message msg = new Message();
		ApiService provider = AdProviderFactory.create(activity);
		try {
			// pageIndex has already been raised, for example from 3 to 4, so page "4" is
			// requested; on failure it drops back to 3.
			this.fetchedResult = provider.search(activity, keyword, pageIndex+"");
			if(this.fetchedResult != null && fetchedResult.getResultCode().equals("100")) {
				msg.what = 22;
				List<AdItem> allItems = uiHelper.applyLocalStates(activity, this.fetchedResult.getItems(), this.categoryId);
				List<AdItem> adItems = new ArrayList<AdItem>();
				List<AdItem> sdItems = new ArrayList<AdItem>();
				for(AdItem item : allItems) {
					if(!"3".equals(String.valueOf(item.getAdType()))
							&& !"22".equals(String.valueOf(item.getAdType()))
							&& !"2".equals(String.valueOf(item.getAdType()))
							&& !"4".equals(String.valueOf(item.getAdType()))) {
						sdItems.add(item);
					}
					if("3".equals(String.valueOf(item.getAdType()))) {
						adItems.add(item);
					}
				}
				this.fetchedResult.setAllItems(allItems);
				this.fetchedResult.setLocalItems(sdItems);
				
				// Unlike loadFirstPage, this saves the raw item list with saveList rather than the
				// whole result with saveResult.
				this.cache.saveList(this.fetchedResult.getItems(), this.categoryId, "list");
				this.cache.saveAdList(adItems, this.categoryId, "list");

				// report the listed ad ids on a background thread
				StringBuffer sb = new StringBuffer(100);
				int i = 0;
				for(AdItem item : sdItems) {
					if(i == 0) {
						sb.append(item.getAdId());
					}else {
						sb.append(";" + item.getAdId());
					}
					i++;
				}
				List<ReportRecord> records = new ArrayList<ReportRecord>();
				ReportRecord record = new ReportRecord();
				record.setPage("13");
				record.setChannel("1");
				record.setRequestId(this.fetchedResult.getRequestId());
				record.setAdIds(sb.toString());
				record.setCategoryId(this.categoryId);
				records.add(record);
				// The report goes out on a SearchReportThread, where loadFirstPage uses a
				// FirstPageReportThread.
				new SearchReportThread(this, records).start();
			}else {
				msg.what = -22;
				pageIndex--;
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -22;
			pageIndex--;
			handler.sendMessage(msg);
		}
	}

	
}
