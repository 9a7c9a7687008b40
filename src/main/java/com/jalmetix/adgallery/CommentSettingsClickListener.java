/*
 * Handles a click on the comment page's no-network message by opening a system settings screen
 * through the page's context, so the user can turn a connection on.
 */
package com.jalmetix.adgallery;

import android.content.Intent;
import android.os.Build;
import android.view.View;

final class CommentSettingsClickListener implements View.OnClickListener {
    final CommentPageView owner;

    CommentSettingsClickListener(CommentPageView page) {
        this.owner = page;
    }

    @Override
    public void onClick(View v) {
        // API levels above 10 open the general settings screen; 10 and below open wireless
        // settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.owner.context.startActivity(new Intent("android.settings.SETTINGS"));
            return;
        }
        this.owner.context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
