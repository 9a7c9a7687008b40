/*
 * Acts on a gallery tap according to the item's link type, then reports the click. Type "1" opens
 * the item's detail page, "2" opens a big-image screen holding only the linked image, and "3"
 * sends a VIEW intent for the link. Any other or empty type opens nothing. In every case a
 * ReportRecord with action "6" is sent from a GalleryReportThread.
 */
package com.jalmetix.adgallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GalleryAdapter adapter;

  public GalleryItemClickListener(GalleryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    AdItem item = (AdItem)this.adapter.items.get(position);
    if (item != null)
    {
      // The labelled block lets each handled type break out to the report step. Each check repeats
      // the non-empty test, so a null or empty type skips all three.
      openTarget:
      {
        if (StringUtils.isNonEmptyText(item.getLinkType()))
        {
          String linkType = item.getLinkType();
          if (linkType.equals("1"))
          {
            this.adapter.helper.openDetail(this.adapter.activity, item, "66");
            break openTarget;
          }
        }
        if (StringUtils.isNonEmptyText(item.getLinkType()))
        {
          String linkType = item.getLinkType();
          if (linkType.equals("2"))
          {
            // The big-image screen gets a one-entry list whose image URL is the link, shown from
            // index 0.
            List bigImages = new ArrayList();
            AdItem bigImage = new AdItem();
            bigImage.setImageUrl(item.getLink());
            bigImages.add(bigImage);
            new PushDataStore().launchBigImageActivity(this.adapter.activity, 0, bigImages);
            break openTarget;
          }
        }
        if (StringUtils.isNonEmptyText(item.getLinkType()))
        {
          String linkType = item.getLinkType();
          if (linkType.equals("3"))
          {
    	    // If no installed app handles the URI, nothing opens.
    	    Uri uri = Uri.parse(item.getLink());
    	    Intent intent = new Intent("android.intent.action.VIEW", uri);
    	    try {
    	      this.adapter.activity.startActivity(intent);
    	    } catch (ActivityNotFoundException e) {
    	    }
          }
        }
      }

      List reportItems = new ArrayList();
      ReportRecord r = new ReportRecord();
      r.setAction("6");
      // Type 3 ads are reported with sub-action "111" and all others with "0".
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
      new GalleryReportThread(this, reportItems).start();
    }
  }
}
