/*
 * Adapts AdItem objects to featured rows built by ItemViewFactory with layout key "21". Each row
 * shows an icon, name, category, an optional tag label, a download count, a star rating and a
 * progress bar. getView reuses the FeaturedHolder kept in a recycled row's tag or builds a new row
 * and holder, then fills every view from the item. clear and addAll change the backing list in
 * place and do not call notifyDataSetChanged themselves.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

import java.util.List;

public class FeaturedListAdapter extends BaseAdapter
{
  private List items;
  private Activity activity;
  private IconLoader imageLoader;
  private AdUtils helper;

  public FeaturedListAdapter(Activity activity, List items,
      NetworkBitmapLoader imageCache, IconLoader imageLoader)
  {
    this.helper = new AdUtils();
    this.activity = activity;
    this.items = items;
    // The icon loader is supplied by the caller rather than created here, so several adapters can
    // share one.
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
    FeaturedHolder holder = null;
    View view = null;
    if (convertView == null) {
      holder = new FeaturedHolder(this);
      ItemViewFactory grid = new ItemViewFactory(this.activity);
      view = grid.build("21");
      holder.icon = grid.getIcon();
      holder.name = grid.getName();
      holder.category = grid.getCategory();
      holder.size=grid.getSize();
      holder.rating = grid.getRating();
      holder.progressBar=grid.getProgressBar();
      holder.tagText=grid.getTagText();
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (FeaturedHolder)view.getTag();
    }

    AdItem item = (AdItem)getItem(position);

    this.imageLoader.loadImage(item.getIconUrl(), holder.icon, "logoIcon");
    
    holder.name.setText(item.getName());

    holder.category.setText(item.getCategory());

    TextView tagText = holder.tagText;
    // The tag shows only when its text is non-empty; otherwise the view is set to GONE, so a
    // recycled row never keeps the previous item's tag.
    if (StringUtils.isNonEmptyText(item.getTagText()))
    {
      tagText.setVisibility(View.VISIBLE);
      tagText.setText(item.getTagText());
  	}
  	else
  	{
      tagText.setVisibility(View.GONE);
  	}
    
    String countText = this.helper.formatCount(item.getDownloadCount());
    // The label is "下载" (download) followed by the count as formatted by AdUtils.formatCount.
    holder.size.setText("下载" + countText);
    
    RatingBar ratingBar = holder.rating;
    ratingBar.setNumStars(5);
    ratingBar.setStepSize(0.5F);
    ratingBar.setIsIndicator(true);
    float score = this.helper.parseScore(item.getRatingText());
    // A score of 0.0 is replaced by 3.0, so an item whose rating parses to zero shows three stars;
    // the bar has five stars in half-star steps and is display-only.
    if (score != 0.0F)
      ratingBar.setRating(score);
    else {
      ratingBar.setRating(3.0F);
    }
    
    JZADProgressBar progressBar = holder.progressBar;
	  // A new handler is made on every bind, so a click acts on the item now shown in the row and
	  // not on the one the view was built for; the tag view is passed along with it.
	  DownloadButtonHandler listener = new DownloadButtonHandler(activity, progressBar, item, 
		"21", "5", tagText,null,null,null);
     progressBar.setOnClickListener(listener);
    return view;
  }
}
