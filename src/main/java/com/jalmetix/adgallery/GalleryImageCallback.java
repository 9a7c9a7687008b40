/*
 * Receives a bitmap loaded for a URL and shows it in the gallery view that currently carries that
 * URL as its tag. If no view has that tag any more, or the bitmap is null, it does nothing.
 */
package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class GalleryImageCallback
  implements BitmapCallback
{
  final GalleryAdapter adapter;

  GalleryImageCallback(GalleryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onLoaded(Bitmap bitmap, String url)
  {
    ImageView targetView = (ImageView)this.adapter.gallery.findViewWithTag(url);
    if ((targetView != null) && (bitmap != null))
    {
      targetView.setImageBitmap(bitmap);
    }
  }
}
