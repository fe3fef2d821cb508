package com.fenronix.one.activity;

import android.view.View;
import android.widget.ImageView;

import com.fenronix.one.util.DateValidator;
import com.fenronix.one.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Reloads the image from the URL held in the view's tag.
 */
class BrowserPostDetailActivity$4$1
  implements Runnable
{
  final BrowserPostDetailActivity$4 loadingListener;
  private final View view;

  BrowserPostDetailActivity$4$1(BrowserPostDetailActivity$4 param4, View paramView)
  {
    this.loadingListener = param4;
    this.view = paramView;
  }

  @Override
  public void run()
  {
    // The tag must be set, or toString throws; an empty URL skips the reload.
    String str = this.view.getTag().toString();
    if (!DateValidator.isEmpty(str))
      ImageLoader.getInstance().displayImage(str, (ImageView)this.view, ImageOptions.plainRgbOptions());
  }
}
