/*
 * Runs when the delete button's slide-out ends: confirmDeletePost is called first, then the popup
 * is dismissed and the finished animation is cleared from popupLayout.
 */
package com.fenronix.one.activity;

import android.view.animation.Animation;

class PostPopupDeleteAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupDeleteListener clickListener;

  PostPopupDeleteAnimationListener(PostPopupDeleteListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.clickListener.activity.confirmDeletePost();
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
