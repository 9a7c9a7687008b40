package com.jalmetix.adgallery;

import android.widget.ImageView;

class ViewHolder
{
  ImageView imageView;
  final GalleryAdapter2 adapter;

  ViewHolder(GalleryAdapter2 a)
  {
    this.adapter = a;
  }
}
