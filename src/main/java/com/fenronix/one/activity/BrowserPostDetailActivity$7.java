package com.fenronix.one.activity;

import android.view.View;

/**
 * Send button: sends the comment typed in the input.
 */
class BrowserPostDetailActivity$7
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$7(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.sendComment();
  }
}
