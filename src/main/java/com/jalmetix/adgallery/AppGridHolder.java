/*
 * Keeps the icon and title views of one AppListAdapter grid cell together with the cell.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;
import android.widget.TextView;

class AppGridHolder
{
  ImageView icon;
  TextView title;
  final AppListAdapter owner;

  AppGridHolder(AppListAdapter owner)
  {
    this.owner = owner;
  }
}
