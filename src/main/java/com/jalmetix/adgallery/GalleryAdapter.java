/*
 * Feeds a JZADGallery with one image per AdItem. getView tags each ImageView with the item's icon
 * URL and asks NetworkBitmapLoader for the bitmap. A returned bitmap is shown at once; a null
 * result shows a placeholder drawable, and GalleryImageCallback later finds the view by its URL
 * tag and sets the loaded bitmap. Every view and bitmap handed out is recorded in two parallel
 * lists so AdUtils.releaseImages can act on them when memory runs out.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmetix.common.component.JZADGallery;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
  List items;
  Activity activity;
  JZADGallery gallery;
  private NetworkBitmapLoader imageCache;
  /**
   * Parallel to loadedBitmaps: entry i of each list comes from the same loadImage call, and the
   * bitmap entry may be null.
   */
  private List<ImageView> loadedViews;
  private List<Bitmap> loadedBitmaps;
  AdUtils helper;

  public GalleryAdapter(Activity activity, List items, JZADGallery gallery)
  {
    this.helper = new  AdUtils();
    this.activity = activity;
    this.gallery = gallery;
    this.items = items;
    this.imageCache = new NetworkBitmapLoader(activity);
    this.loadedViews = new ArrayList();
    this.loadedBitmaps = new ArrayList();
  }

  private void loadImage(ImageView imageView, String url, int position)
  {
    Bitmap bitmap = this.imageCache.loadImage(url, "logoIcon", new GalleryImageCallback(this));
    if (bitmap == null)
    {
      imageView.setImageResource(this.helper.getDrawableId(this.activity, "jzad_30_icon_bigimg"));
    }
    else
    {
      imageView.setImageBitmap(bitmap);
    }

    // Both lists grow on every call, including calls for recycled views and null bitmaps.
    this.loadedViews.add(imageView);
    this.loadedBitmaps.add(bitmap);
    
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    GalleryHolder holder = null;
    if (convertView == null) {
        holder = new GalleryHolder(this);
       GalleryViewBuilder grid =  new GalleryViewBuilder(this.activity);
       view = grid.build();
       holder.icon = grid.getIcon();
       view.setTag(holder);
    } else {
      view = convertView;
      holder = (GalleryHolder)view.getTag();
    }

    AdItem item = (AdItem)getItem(position);
    String url = item.getIconUrl();

    ImageView imageView = holder.icon;
    // The URL tag is set before loading so the callback's findViewWithTag lookup finds this view;
    // a recycled view takes the new URL and stops matching the old one.
    imageView.setTag(url);
    try
    {
      loadImage(imageView, url, position);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      this.helper.releaseImages(this.activity, this.loadedViews, this.loadedBitmaps, "jzad_30_icon_bigimg");
    }
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    return view;
  }
}
