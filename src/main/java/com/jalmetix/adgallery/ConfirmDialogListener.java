/*
 * Handles the confirm button of a hide dialog. It closes the dialog and marks the item's package
 * hidden in the controller's store, then starts a ReportThread that reports the package with flag
 * "0". Finally it reloads the controller's items, puts them into its list and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

final class ConfirmDialogListener
  implements DialogInterface.OnClickListener
{
  final AppListController adapter;
  final AdItem item;
  final Activity activity;

  ConfirmDialogListener(AppListController adapter, AdItem item, Activity activity)
  {
    this.adapter = adapter;
    this.item = item;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    dialog.dismiss();
    this.adapter.store.markHidden(item.getPackageName());
    List reportItems = new ArrayList();
    ReportRecord r = new ReportRecord();
    r.setPackageName(this.item.getPackageName());
    r.setFlag("0");
    reportItems.add(r);
    new ReportThread(this, reportItems).start();
    List items = this.adapter.loadItems();
    this.adapter.clear();
    this.adapter.items.addAll(items);
    this.adapter.notifyDataSetChanged();
  }
}
