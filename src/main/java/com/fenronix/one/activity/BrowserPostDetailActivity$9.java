package com.fenronix.one.activity;

import android.view.View;

/**
 * Praises the post itself.
 */
class BrowserPostDetailActivity$9
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$9(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // The -1 position marks the post, not a comment, in the praise reply handler.
    this.activity.praiseReply(-1);
  }
}
