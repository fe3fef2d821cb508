package com.fenronix.one.activity;

import android.view.animation.Animation;

/**
 * Cancel path: only dismisses the popup once the slide-out has finished.
 */
class BrowserPostDetailActivity$24$1
  implements Animation.AnimationListener
{
  final BrowserPostDetailActivity$24 clickListener;

  BrowserPostDetailActivity$24$1(BrowserPostDetailActivity$24 param24)
  {
    this.clickListener = param24;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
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
