/*
 * Opens the tapped item's link URL in whichever app handles a VIEW intent, then closes the gallery
 * activity.
 */
package com.jalmetix.adgallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

public class OpenUrlItemClickListener implements AdapterView.OnItemClickListener {
    final ImageAdapter adapter;

    public OpenUrlItemClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdItem item = (AdItem)this.adapter.items.get(position);
        if(item != null && item.getLinkUrl() != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getLinkUrl()));
            try {
                this.adapter.activity.startActivity(intent);
                // finish runs only after startActivity returns, so when no app handles the link
                // the activity stays open. Items without a link ignore the tap.
                this.adapter.activity.finish();
            } catch(ActivityNotFoundException e) {
                // no app handles the link: the page stays
            }
        }
    }
}
