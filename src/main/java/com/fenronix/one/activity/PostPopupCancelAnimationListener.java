/*
 * Runs when the cancel button's slide-out ends: it dismisses the popup with no other action and
 * clears the finished animation from popupLayout so the next slide-in starts fresh.
 */
package com.fenronix.one.activity;

import android.view.animation.Animation;

class PostPopupCancelAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupCancelListener clickListener;

  PostPopupCancelAnimationListener(PostPopupCancelListener clickListener)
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
