/*
 * Handles taps on a result row: it flushes the icon loader, reports the click through AdUtils on
 * the calling thread, then builds one ReportRecord for the item and sends it on an
 * ItemReportThread.
 */
package com.jalmetix.adgallery;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The Result Item Click listener Constructor.
	 */
	ResultItemClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		owner.iconLoader.flush();
		// The item is looked up by the row id cast to int, not by the position argument.
		AdItem myAppInfo = (AdItem) owner.resultAdapter.getItem((int) id);
		owner.uiHelper.reportAppClick(owner.activity, myAppInfo, "1313");
        
		// report the click on a background thread
		List<ReportRecord> records = new ArrayList<ReportRecord>();
		ReportRecord record = new ReportRecord();
		record.setPageType("13");
		// Ad type 3 gets sub type "111"; every other type gets "0".
		if(myAppInfo.getAdType() == 3) {
			record.setSubType("111");
		}else {
			record.setSubType("0");
		}
		record.setRequestId(myAppInfo.getRequestToken());
		record.setAdIds(myAppInfo.getAdId());
		record.setCategoryId(myAppInfo.getCategoryId());
		records.add(record);
		
		new ItemReportThread(this, records).start();
	}

}
