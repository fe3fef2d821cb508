/*
 * Shows the post's "more" popup at the bottom of rootView, starting the slide-in animation on
 * popupLayout first. Each popup button handler later plays a slide-out before dismissing it.
 */
package com.fenronix.one.activity;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PostMoreClickListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostMoreClickListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.popupLayout.startAnimation(AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.activity_translate_in));
    this.activity.morePopup.showAtLocation(this.activity.rootView, Gravity.BOTTOM, 0, 0);
  }
}
