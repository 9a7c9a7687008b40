/*
 * Closes the dialog when its button is clicked, cancelling and then dismissing it, without
 * touching the list or sending any report.
 */
package com.jalmetix.adgallery;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final AppListController adapter;

  DismissDialogListener(AppListController adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    dialog.dismiss();
  }
}
