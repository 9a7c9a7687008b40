/*
 * Keeps the views of one SearchListAdapter row. Plain rows set only icon, name and category, so
 * their other fields stay null.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

class SearchListHolder
{
  ImageView icon;
  TextView name;
  TextView category;
  TextView size;
  RatingBar rating;
  JZADProgressBar progressBar;
  final SearchListAdapter owner;
  TextView tagText;

  SearchListHolder(SearchListAdapter owner)
  {
    this.owner = owner;
  }
}
