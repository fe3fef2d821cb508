package com.fenronix.one.activity;

import android.view.animation.Animation;

/**
 * Collects the post once the slide-out ends, then dismisses the popup.
 */
class BrowserPostDetailActivity$21$1
  implements Animation.AnimationListener
{
  final BrowserPostDetailActivity$21 clickListener;

  BrowserPostDetailActivity$21$1(BrowserPostDetailActivity$21 param21)
  {
    this.clickListener = param21;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.clickListener.activity.collectPost();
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
