package com.fenronix.one.activity;

import android.view.View;

/**
 * Back button: closes the detail screen.
 */
class BrowserPostDetailActivity$6
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$6(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
