package com.jalmetix.adgallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

public class OpenUrlItemClickListener implements AdapterView.OnItemClickListener {
    final ImageAdapter adapter;

    public OpenUrlItemClickListener(ImageAdapter a) {
        this.adapter = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdItem r = (AdItem)this.adapter.items.get(position);
        if(r != null && r.getLinkUrl() != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(r.getLinkUrl()));
            try {
                this.adapter.activity.startActivity(intent);
                this.adapter.activity.finish();
            } catch(ActivityNotFoundException e) {
                // no app handles the link: the page stays
            }
        }
    }
}
