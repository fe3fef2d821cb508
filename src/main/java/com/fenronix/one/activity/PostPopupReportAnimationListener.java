/*
 * Runs when the report button's slide-out ends: it shows the activity's reportDialog first, then
 * dismisses the popup and clears the finished animation from popupLayout.
 */
package com.fenronix.one.activity;

import android.view.animation.Animation;

class PostPopupReportAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupReportListener clickListener;

  PostPopupReportAnimationListener(PostPopupReportListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.clickListener.activity.reportDialog.show();
    this.clickListener.activity.morePopup.dismiss();
    this.clickListener.activity.popupLayout.clearAnimation();
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
