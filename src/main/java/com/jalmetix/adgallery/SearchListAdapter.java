/*
 * Adapts AdItem objects to rows whose layout and content both depend on listKey. The keys
 * "searchDFKeys", "sortDFKeys" and "sort_singleDFKeys" get a plain row with title, optional
 * category and optional icon. Every other key gets a download row with icon, name, tag, category,
 * download count, rating and progress bar. ItemViewFactory builds the layout from listKey, and the
 * views are kept in a SearchListHolder in the row's tag. Since listKey is fixed for each adapter,
 * a recycled row always has the layout the key expects.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

import java.util.List;

public class SearchListAdapter extends BaseAdapter
{
  private List items;
  private Activity activity;
  /**
   * Chooses the layout passed to ItemViewFactory, which fields getView fills, and which
   * DownloadButtonHandler keys are used.
   */
  private String listKey;
  private IconLoader imageLoader;
  private AdUtils helper;

  public SearchListAdapter(Activity activity,List items,
      String listKey,
      NetworkBitmapLoader imageCache, IconLoader imageLoader)
  {
    this.helper = new AdUtils();
    this.activity = activity;
    this.items = items;
    this.listKey = listKey;
    this.imageLoader = imageLoader;
  }

  public void clear()
  {
    this.items.clear();
  }

  public void addAll(List items) {
    this.items.addAll(items);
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
    SearchListHolder holder = null;
    View view = null;
    // search and sort lists use the plain layout, all other lists the download layout
    boolean plainItem;
    if (convertView == null) {
      holder = new SearchListHolder(this);
      plainItem = this.listKey.equals("searchDFKeys");
      if (!plainItem)
      {
        plainItem = this.listKey.equals("sortDFKeys");
      }
      if (!plainItem)
      {
        plainItem = this.listKey.equals("sort_singleDFKeys");
      }
      if (plainItem)
      {
    	  // Plain rows set only icon, name and category; size, rating, progressBar and tagText
    	  // stay null, so the plain branch below must not touch them.
    	  ItemViewFactory grid = new ItemViewFactory(this.activity);
          view = grid.build(this.listKey);
          holder.icon = grid.getIcon();
          holder.name = grid.getName();
          holder.category = grid.getCategory();
          view.setTag(holder);
      }
      else
      {
          ItemViewFactory grid = new ItemViewFactory(this.activity);
          view = grid.build(this.listKey);
          holder.icon = grid.getIcon();
          holder.name = grid.getName();
          holder.category = grid.getCategory();
          holder.size=grid.getSize();
          holder.rating = grid.getRating();
          holder.progressBar=grid.getProgressBar();
          holder.tagText=grid.getTagText();
          view.setTag(holder);
      }
    }
    else {
      view = convertView;
      holder = (SearchListHolder)view.getTag();
    }
    AdItem item = (AdItem)getItem(position);
    // The three-key test runs again here because a recycled row skips the branch above, which
    // leaves plainItem unset.
    plainItem = this.listKey.equals("searchDFKeys");
    if (!plainItem)
    {
      plainItem = this.listKey.equals("sortDFKeys");
    }
    if (!plainItem)
    {
      plainItem = this.listKey.equals("sort_singleDFKeys");
    }
    if (plainItem)
    {
      TextView name = holder.name;
      name.setText(item.getTitle());
      // In search lists a row without an icon is numbered from 1, so position 0 shows "1. " before
      // the title; a row with an icon shows the bare title.
      if (this.listKey.equals("searchDFKeys"))
      {
    	  if (StringUtils.isNonEmptyText(item.getIconUrl()))
    		  name.setText(item.getTitle());
    	  else
    		  name.setText(position+1+". "+item.getTitle());
      }

      TextView category = holder.category;
      if (StringUtils.isNonEmptyText(item.getCategory()))
      {
    	  category.setVisibility(View.VISIBLE);
    	  category.setText(item.getCategory());
      }
      else
      {
    	  category.setVisibility(View.GONE);
      }

      String url = item.getIconUrl();
      ImageView imageView = holder.icon;
      // When the icon URL is empty, the view is hidden and no load is started.
      if (StringUtils.isNonEmptyText(url))
      {
		  imageView.setVisibility(View.VISIBLE);
		  this.imageLoader.loadImage(url, imageView, "logoIcon");
      }
      else
      {
  		  imageView.setVisibility(View.GONE);
      }
    }
    else
    {
      this.imageLoader.loadImage(item.getIconUrl(), holder.icon, "logoIcon");

      TextView name = holder.name;
      name.setText(item.getName());

      TextView tagText = holder.tagText;
      if (StringUtils.isNonEmptyText(item.getTagText()))
      {
        tagText.setVisibility(View.VISIBLE);
        tagText.setText(item.getTagText());
      }
      else
      {
        tagText.setVisibility(View.GONE);
      }

      holder.category.setText(item.getCategory());

      TextView size = holder.size;
      // Download rows always show "下载" plus the formatted count, with no empty check.
      String countText = this.helper.formatCount(item.getDownloadCount());
      size.setText("下载" + countText);

      RatingBar ratingBar = holder.rating;
      ratingBar.setNumStars(5);
      ratingBar.setStepSize(0.5F);
      ratingBar.setIsIndicator(true);
      float score = this.helper.parseScore(item.getRatingText());
      // A score that parses to 0.0 is shown as three stars.
      if (score != 0.0F)
        ratingBar.setRating(score);
      else {
        ratingBar.setRating(3.0F);
      }

      JZADProgressBar progressBar = holder.progressBar;
      DownloadButtonHandler listener = null;
       // Only keys "28" and "29" get a handler, with sub-keys "10" and "13". For other keys the
       // listener stays null, and setting null clears any handler left on a recycled row.
       if (this.listKey.equals("28"))
      {
    	  listener = new DownloadButtonHandler(activity, progressBar, item, "28","10",
    			  tagText,null,null,null);
      }
      else
      {
    	if (this.listKey.equals("29"))
    	 {
    		 listener = new DownloadButtonHandler(activity, progressBar, item, "29", "13", tagText,
    				  null,null,null);
     	 }
      }
      progressBar.setOnClickListener(listener);
    }
    return view;
  }
}
