package com.jalmetix.adgallery;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageAdapterCallback implements BitmapCallback {
    final ImageAdapter adapter;

    ImageAdapterCallback(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(Bitmap bitmap, String imagePath) {
        ImageView v = null;
        if(this.adapter.pageType.equals(AdConfig.getInstance().detailPage)) {
            v = (ImageView)this.adapter.gridView.findViewWithTag(imagePath);
        } else if(this.adapter.pageType.equals(AdConfig.getInstance().detailClickPage)) {
            v = (ImageView)this.adapter.gallery.findViewWithTag(imagePath);
        }

        if(v != null && bitmap != null) {
            v.setImageBitmap(bitmap);
        }
    }
}
