/*
 * Runs when the dismiss button's slide-out ends: it closes the popup without taking any action and
 * clears the finished animation from popupLayout for the next showing.
 */
package com.fenronix.one.activity;

import android.view.animation.Animation;

class PostPopupDismissAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupDismissListener clickListener;

  PostPopupDismissAnimationListener(PostPopupDismissListener clickListener)
  {
    this.clickListener = clickListener;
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
