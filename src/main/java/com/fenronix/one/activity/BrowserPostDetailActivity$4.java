package com.fenronix.one.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * After any image finishes loading, schedules a second display from the view's tag.
 */
class BrowserPostDetailActivity$4 extends SimpleImageLoadingListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$4(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    super.onLoadingComplete(paramString, paramView, paramBitmap);
    // The 200 ms delay runs the reload after the current load has completed.
    paramView.postDelayed(new BrowserPostDetailActivity$4$1(this, paramView), 200L);
  }
}
