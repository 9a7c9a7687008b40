/*
 * Holds one gallery row's image view together with its owning adapter.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;

class ViewHolder
{
  ImageView imageView;
  final ImageAdapter adapter;

  ViewHolder(ImageAdapter adapter)
  {
    this.adapter = adapter;
  }
}
