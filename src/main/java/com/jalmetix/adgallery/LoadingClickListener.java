package com.jalmetix.adgallery;

import android.view.View;

/**
 * Switches the page to its loading state by setting the label text and showing loadingView, then
 * starts the load.
 */
final class LoadingClickListener
  implements View.OnClickListener
{
  final CommentPageView page;

  LoadingClickListener(CommentPageView page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View view)
  {
	  this.page.loadingButton.setText("正在加载中. . .");
    this.page.loadingView.setVisibility(View.VISIBLE);
    this.page.startLoading();
  }
}
