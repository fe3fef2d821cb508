/*
 * Reply button handler: it plays the slide-out animation on popupLayout, and
 * PostPopupReplyAnimationListener starts the reply and closes the popup once the animation ends.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostPopupReplyListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPopupReplyListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_out);
    this.activity.popupLayout.startAnimation(localAnimation);
    // Attached after startAnimation, which only schedules the animation for the next draw, so the
    // end callback is still delivered.
    localAnimation.setAnimationListener(new PostPopupReplyAnimationListener(this));
  }
}
