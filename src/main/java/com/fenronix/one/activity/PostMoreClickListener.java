package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

/**
 * Opens the more popup from the bottom of the root view with a slide-in.
 */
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
    // Gravity 80 is bottom, with zero offsets.
    this.activity.morePopup.showAtLocation(this.activity.rootView, 80, 0, 0);
  }
}
