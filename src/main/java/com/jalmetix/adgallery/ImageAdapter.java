package com.jalmetix.adgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmetix.common.component.JZADGallery;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Activity activity;
    List items;
    private CachedBitmapLoader imageLoader;
    GridView gridView;
    private List views;
    private AdUtils helper = new AdUtils();
    private List bitmaps;
    JZADGallery gallery;
    String pageType;
    public ImageAdapter(Activity activity, List items, String pageType, GridView gridView, JZADGallery gallery) {
        this.activity = activity;
        this.items = items;
        this.gridView = gridView;
        this.gallery = gallery;
        this.pageType = pageType;
        this.imageLoader = new CachedBitmapLoader(activity);
        this.views = new ArrayList();
        this.bitmaps = new ArrayList();
    }

    private void loadImage(ImageView view, String imagePath, int pos) {
        Bitmap bitmap = this.imageLoader.loadBitmap(imagePath, new ImageAdapterCallback(this));
        if(bitmap == null) {
            view.setImageResource(helper.getDrawableId(this.activity, AdConfig.getInstance().placeholderImage));
        }
        else {
            view.setImageBitmap(bitmap);
        }
        this.views.add(view);
        this.bitmaps.add(bitmap);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup group) {
        ViewHolder tag;
        View ret;
        if(view == null) {
            tag = new ViewHolder(this);
            ImageCellBuilder layoutForView = new ImageCellBuilder(this.activity);
            ret = layoutForView.createView(this.pageType);
            tag.imageView = layoutForView.getImageView();
            ret.setTag(tag);
        }
        else {
            tag = (ViewHolder) view.getTag();
            ret = view;
        }
        String imagePath = ((AdItem) this.getItem(pos)).getImageUrl();
        ImageView image = tag.imageView;
        image.setTag(imagePath);
        try {
            this.loadImage(image, imagePath, pos);
        }
        catch(OutOfMemoryError e) {
            e.printStackTrace();
            helper.releaseImages(this.activity, this.views, this.bitmaps, AdConfig.getInstance().placeholderImage);
        }
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return ret;
    }
}
