/*
 * Adapts AdItem objects to ranking rows built by ItemViewFactory with layout key "30". Each row
 * shows an icon, the name, the formatted size, an optional download count, an optional star rating
 * and a progress bar. The progress bar is wired to a DownloadButtonHandler with keys "30" and
 * "14". Views are kept in a RankingHolder stored as the row's tag and read back when a recycled
 * row is passed in.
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

public class RankingAdapter extends BaseAdapter
{
  private List items;
  private Activity activity;
  private ActionLogger actionLogger;
  private IconLoader imageLoader;
  private AdUtils helper;

  public RankingAdapter(Activity activity, List items,
      NetworkBitmapLoader imageCache, IconLoader imageLoader)
  {
    this.helper = new AdUtils();
    this.activity = activity;
    this.items = items;
    this.actionLogger = new ActionLogger(activity);
    this.imageLoader = imageLoader;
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
    RankingHolder holder = null;
    View view = null;
    if (convertView == null) {
      holder = new RankingHolder(this);
      ItemViewFactory grid = new ItemViewFactory(this.activity);
      view = grid.build("30");
      holder.icon = grid.getIcon();
      holder.name = grid.getName();
      holder.category = grid.getCategory();
      holder.size=grid.getSize();
      holder.rating = grid.getRating();
      holder.progressBar=grid.getProgressBar();
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (RankingHolder)view.getTag();
    }

    AdItem item = (AdItem)getItem(position);

    this.imageLoader.loadImage(item.getIconUrl(), holder.icon, "logoIcon");

    holder.name.setText(item.getName());

    // The category view is used to show the size, as formatted by AdUtils.formatSize.
    holder.category.setText(this.helper.formatSize(item.getSize()));
    
    TextView size = holder.size;
    // The count and the rating are each hidden when their text is empty. Every branch sets
    // visibility explicitly, so a recycled row never keeps the previous item's state.
    if (StringUtils.isNonEmptyText(item.getDownloadCount()))
    {
      String countText = this.helper.formatCount(item.getDownloadCount());
      size.setText("下载" + countText);
      size.setVisibility(View.VISIBLE);
    }
    else
    {
      size.setVisibility(View.GONE);	
    }
    
    RatingBar ratingBar = holder.rating;
    ratingBar.setNumStars(5);
    ratingBar.setStepSize(0.5F);
    ratingBar.setIsIndicator(true);
    if (StringUtils.isNonEmptyText(item.getRatingText()))
    {
        float score = this.helper.parseScore(item.getRatingText());
        // A non-empty rating that parses to 0.0 still shows three stars; other scores show in
        // half-star steps, such as 3.5.
        if (score != 0.0F)
          ratingBar.setRating(score);
        else {
          ratingBar.setRating(3.0F);
        }
        ratingBar.setVisibility(View.VISIBLE);
    }
    else
    {
    	ratingBar.setVisibility(View.GONE);
    }
 
    JZADProgressBar progressBar = holder.progressBar;
    // The tag view is passed as null because ranking rows have no tag text.
    DownloadButtonHandler listener = new DownloadButtonHandler(activity, progressBar, item, 
		"30", "14", null,null,null,null);
    progressBar.setOnClickListener(listener);
    return view;
  }
}
