package com.fenronix.one.activity;

import android.view.View;

import com.fenronix.one.R;

/**
 * Confirms a report using the checked radio button; each grade maps to a fixed reason string.
 */
class BrowserPostDetailActivity$2
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  BrowserPostDetailActivity$2(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    switch (this.activity.gradeGroup.getCheckedRadioButtonId())
    {
    case R.id.gradeA:
      this.activity.reportPost("色情内容");
      break;
    case R.id.gradeB:
      this.activity.reportPost("广告欺诈");
      break;
    case R.id.gradeC:
      this.activity.reportPost("不当言论");
      break;
    // With nothing checked no report is sent, but the dialog is still dismissed below.
    default:
      break;
    }
    this.activity.reportDialog.dismiss();
  }
}
