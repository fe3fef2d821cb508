/*
 * Runs when the private-message button's slide-out ends: it dismisses the popup and clears the
 * animation, then posts PostPrivateMsgRunnable 200 ms later on a Handler bound to the current
 * thread's looper, so the message screen opens after the popup is gone.
 */
package com.fenronix.one.activity;

import android.os.Handler;
import android.view.animation.Animation;

class PostPopupPrivateMsgAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupPrivateMsgListener clickListener;

  PostPopupPrivateMsgAnimationListener(PostPopupPrivateMsgListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.clickListener.activity.morePopup.dismiss();
    this.clickListener.activity.popupLayout.clearAnimation();
    new Handler().postDelayed(new PostPrivateMsgRunnable(this), 200L);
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
