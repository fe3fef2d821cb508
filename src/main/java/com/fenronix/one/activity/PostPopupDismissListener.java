/*
 * Dismiss button handler: it plays the slide-out animation on popupLayout and lets
 * PostPopupDismissAnimationListener close the popup once the animation ends, so it never vanishes
 * mid-slide.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupDismissListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupDismissListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // Attached after startAnimation, which takes effect only on the next draw, so the end callback
    // still fires.
    localAnimation.setAnimationListener(new PostPopupDismissAnimationListener(this));
  }
}
