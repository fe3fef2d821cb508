/*
 * Runs when the collect button's slide-out ends: it calls collectPost on the activity, then
 * dismisses the popup and clears the finished animation from popupLayout.
 */
package com.fenronix.one.activity;

import android.view.animation.Animation;

class PostPopupCollectAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupCollectListener clickListener;

  PostPopupCollectAnimationListener(PostPopupCollectListener clickListener)
  {
    this.clickListener = clickListener;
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
