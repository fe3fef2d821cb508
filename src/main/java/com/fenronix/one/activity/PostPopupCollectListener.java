/*
 * Collect button handler: it plays the slide-out animation on popupLayout and defers both the
 * collect action and the dismissal to PostPopupCollectAnimationListener until the animation ends.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupCollectListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupCollectListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // Attached after startAnimation; the animation only begins on the next draw, so the end
    // callback still arrives.
    localAnimation.setAnimationListener(new PostPopupCollectAnimationListener(this));
  }
}
