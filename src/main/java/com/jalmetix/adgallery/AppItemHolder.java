/*
 * Keeps the views of one app row for an AppListController: icon, name, category, size, rating bar,
 * progress bar and action button.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADButton;
import com.jalmetix.common.component.JZADProgressBar;

class AppItemHolder
{
  ImageView icon;
  TextView name;
  TextView category;
  TextView size;
  RatingBar rating;
  JZADProgressBar progressBar;
  JZADButton actionButton;
  final AppListController owner;

  AppItemHolder(AppListController owner)
  {
    this.owner = owner;
  }
}
