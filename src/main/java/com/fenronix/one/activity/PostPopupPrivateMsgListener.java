/*
 * Private-message button handler: it plays the slide-out animation on popupLayout and leaves the
 * dismissal and the delayed message start to PostPopupPrivateMsgAnimationListener once the
 * animation ends.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupPrivateMsgListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupPrivateMsgListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // Set after startAnimation; the animation begins on the next draw, so the end callback is
    // still received.
    localAnimation.setAnimationListener(new PostPopupPrivateMsgAnimationListener(this));
  }
}
