/*
 * Handles a tap on an AppListAdapter item. It builds one ReportRecord with action "7" from the
 * tapped AdItem and starts an AppItemClickThread with the item and the report list.
 */
package com.jalmetix.adgallery;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class AppItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AppListAdapter adapter;

  public AppItemClickListener(AppListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    AdItem item = (AdItem)this.adapter.items.get(position);
    List reportItems = new ArrayList();
    ReportRecord r = new ReportRecord();
    r.setAction("7");
    // Ad type 3 is reported with sub-action "111" and every other type with "0".
    if (item.getAdType() == 3)
    {
      r.setSubAction("111");
    }
    else
    {
      r.setSubAction("0");
    }
    r.setAppId(item.getAppId());
    r.setPackageName(item.getPackageName());
    r.setExtra(item.getReportInfo());
    reportItems.add(r);
    new AppItemClickThread(this, item, reportItems).start();
  }
}
