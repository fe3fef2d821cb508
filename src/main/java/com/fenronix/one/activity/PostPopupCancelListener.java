/*
 * Cancel button handler: it plays the slide-out animation on popupLayout and leaves the dismissal
 * to PostPopupCancelAnimationListener, so the popup stays open until the animation ends.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupCancelListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupCancelListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // The listener is attached after startAnimation, which only schedules the animation for the
    // next draw, so the end callback is still delivered.
    localAnimation.setAnimationListener(new PostPopupCancelAnimationListener(this));
  }
}
