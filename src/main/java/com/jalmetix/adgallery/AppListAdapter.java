/*
 * Adapts a list of AdItem objects to grid cells that show an icon and a short title. The first
 * time a cell is needed, getView builds it through ItemViewFactory with layout key "21" and stores
 * its views in an AppGridHolder set as the view's tag. On later calls it reads the holder back
 * from the tag, loads the icon through IconLoader and sets the title.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends BaseAdapter
{
  List items;
  Activity activity;
  private IconLoader imageLoader;
  AdUtils helper;

  public AppListAdapter(Activity activity, List items)
  {
    this.helper = new AdUtils();
    this.activity = activity;
    this.items = items;
    this.imageLoader = new IconLoader(activity);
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
    AppGridHolder holder = null;
    // A null convertView means there is no row to recycle, so a new cell and holder are made;
    // otherwise the holder saved in the tag is reused.
    if (convertView == null) {
      holder = new AppGridHolder(this);
      ItemViewFactory grid =  new ItemViewFactory(this.activity);
      view = grid.build("21");
      holder.icon = grid.getIcon();
      holder.title = grid.getName();
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (AppGridHolder)view.getTag();
    }

    AdItem item = (AdItem)getItem(position);

    ImageView imageView = holder.icon;
    this.imageLoader.loadImage(item.getIconUrl(), imageView, "logoIcon");
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    TextView title = holder.title;
     String text = item.getName();
     // Titles longer than four characters are cut, so a six-character name keeps only its first
     // four; a null name passes through unchanged.
     if ((text!=null) && (text.length()>4))
     {
      text = text.substring(0,4);
     }
    title.setText(text);

    return view;
  }
}
