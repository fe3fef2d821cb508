package com.fenronix.one.activity;

import android.view.View;

/**
 * Cancel button of the report dialog; it closes without reporting.
 */
class BrowserPostDetailActivity$3
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$3(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.reportDialog.dismiss();
  }
}
