package com.fenronix.one.activity;

import android.view.animation.Animation;

/**
 * Cancel path: only dismisses the popup once the slide-out has finished.
 */
class PostPopupCancelAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupCancelListener clickListener;

  PostPopupCancelAnimationListener(PostPopupCancelListener param24)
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
