package com.jalmetix.adgallery;

import android.view.View;

/**
 * Switches the dialog to its loading state by setting the label text and showing loadingView, then
 * starts the load.
 */
final class LoadingClickListener
  implements View.OnClickListener
{
  final ApkFileStore dialog;

  LoadingClickListener(ApkFileStore dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
	  AdConfig.getInstance();
	  this.dialog.loadingButton.setText("正在加载中. . .");
    this.dialog.loadingView.setVisibility(View.VISIBLE);
    this.dialog.startLoading();
  }
}
