package com.jalmetix.adgallery;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmetix.common.component.JZADProgressBar;

/**
 * Builds one list row in code. Keys "searchDFKeys", "sortDFKeys" and "sort_singleDFKeys" give a
 * plain row (icon, name, category); "21", "28", "29" and "30" add tag text, size, rating and the
 * download bar (layout jzad_30_item_progress).
 */
public class ItemViewFactory {
	private Activity activity;
	private AdUtils helper = new AdUtils();
	private ImageView icon;
	private TextView name, category, size, tagText;
	private RatingBar rating;
	private JZADProgressBar progressBar;

	public ItemViewFactory(Activity activity) {
		this.activity = activity;
	}

	private TextView text(LinearLayout parent, float sp, int color) {
		TextView t = new TextView(activity);
		t.setTextSize(sp);
		t.setTextColor(color);
		t.setSingleLine(true);
		parent.addView(t);
		return t;
	}

	public View build(String key) {
		int pad = (int) helper.dpToPx(activity, 6);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setBackgroundColor(Color.WHITE);

		int iconSize = (int) helper.dpToPx(activity, 48);
		icon = new ImageView(activity);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setImageResource(helper.getDrawableId(activity, "jzad_30_icon_bigimg"));
		row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(pad, 0, pad, 0);
		row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		name = text(column, 16, Color.BLACK);
		category = text(column, 13, Color.DKGRAY);

		boolean plain = "searchDFKeys".equals(key) || "sortDFKeys".equals(key) || "sort_singleDFKeys".equals(key);
		if (!plain) {
			tagText = text(column, 12, Color.rgb(0x33, 0x66, 0x99));
			LinearLayout line = new LinearLayout(activity);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setGravity(Gravity.CENTER_VERTICAL);
			column.addView(line);
			size = text(line, 12, Color.DKGRAY);
			rating = new RatingBar(activity, null, android.R.attr.ratingBarStyleSmall);
			line.addView(rating);
			progressBar = (JZADProgressBar) helper.inflateLayout(activity, "jzad_30_item_progress");
			progressBar.setText_label("\u4e0b\u8f7d");
			row.addView(progressBar, new LinearLayout.LayoutParams((int) helper.dpToPx(activity, 72), (int) helper.dpToPx(activity, 32)));
		}
		return row;
	}

	public ImageView getIcon() { return icon; }
	public TextView getName() { return name; }
	public TextView getCategory() { return category; }
	public TextView getSize() { return size; }
	public TextView getTagText() { return tagText; }
	public RatingBar getRating() { return rating; }
	public JZADProgressBar getProgressBar() { return progressBar; }
}
