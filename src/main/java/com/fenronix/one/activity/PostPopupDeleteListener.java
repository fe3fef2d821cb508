/*
 * Delete button handler: it plays the slide-out animation on popupLayout and hands the delete
 * confirmation and the dismissal to PostPopupDeleteAnimationListener, which acts once the
 * animation ends.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupDeleteListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupDeleteListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // Set after startAnimation; since the animation starts on the next draw, the end callback is
    // not missed.
    localAnimation.setAnimationListener(new PostPopupDeleteAnimationListener(this));
  }
}
