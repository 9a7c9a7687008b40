/*
 * Closes the adapter's activity when any gallery item is tapped, whatever its position or id.
 */
package com.jalmetix.adgallery;

import android.view.View;
import android.widget.AdapterView;

public class FinishItemClickListener implements AdapterView.OnItemClickListener
{
  final ImageAdapter adapter;

  public FinishItemClickListener(ImageAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.adapter.activity.finish();
  }
}
