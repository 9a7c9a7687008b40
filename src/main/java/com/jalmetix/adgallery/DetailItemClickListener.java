/*
 * Opens the large-image screen for a tapped gallery item, giving PushDataStore the adapter's
 * activity, the tapped position and the adapter's whole item list.
 */
package com.jalmetix.adgallery;

import android.view.View;
import android.widget.AdapterView;

public class DetailItemClickListener implements AdapterView.OnItemClickListener
{
  final ImageAdapter adapter;

  public DetailItemClickListener(ImageAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    new PushDataStore().launchBigImageActivity(this.adapter.activity, position, this.adapter.items);
  }
}
