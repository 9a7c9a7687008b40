/*
 * Keeps the single image view of one GalleryAdapter cell.
 */
package com.jalmetix.adgallery;

import android.widget.ImageView;

class GalleryHolder
{
  ImageView icon;
  final GalleryAdapter owner;

  GalleryHolder(GalleryAdapter owner)
  {
    this.owner = owner;
  }
}
