package com.jalmetix.adgallery;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

/**
 * Holder for a featured row.
 */
class FeaturedHolder
{
  ImageView icon;
  TextView name;
  TextView category;
  TextView size;
  TextView tagText;
  RatingBar rating;
  JZADProgressBar progressBar;
  final FeaturedListAdapter owner;

  FeaturedHolder(FeaturedListAdapter owner)
  {
    this.owner = owner;
  }
}
