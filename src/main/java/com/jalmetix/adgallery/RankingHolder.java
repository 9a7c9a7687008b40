/*
 * Keeps the views of one RankingAdapter row: icon, name, category, size, rating bar and progress
 * bar. It has no tag view because ranking rows never show one.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

class RankingHolder
{
  ImageView icon;
  TextView name;
  TextView category;
  TextView size;
  RatingBar rating;
  JZADProgressBar progressBar;
  final RankingAdapter owner;

  RankingHolder(RankingAdapter owner)
  {
    this.owner = owner;
  }
}
