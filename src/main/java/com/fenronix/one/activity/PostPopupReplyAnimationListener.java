/*
 * Runs when the reply button's slide-out ends: it schedules PostReplyRunnable 200 ms ahead before
 * dismissing the popup and clearing the animation, so replyToPost still runs only after the popup
 * has closed.
 */
package com.fenronix.one.activity;

import android.os.Handler;
import android.view.animation.Animation;

class PostPopupReplyAnimationListener
  implements Animation.AnimationListener
{
  final PostPopupReplyListener clickListener;

  PostPopupReplyAnimationListener(PostPopupReplyListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    new Handler().postDelayed(new PostReplyRunnable(this), 200L);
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
