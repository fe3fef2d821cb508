package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

/**
 * Closes the popup with the slide-out animation; it behaves the same as the other popup close
 * listeners.
 */
class DiaryBrowseActivity$7 implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	DiaryBrowseActivity$7(DiaryBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation animationOut = AnimationUtils.loadAnimation(
				activity.getContext(), R.anim.activity_translate_out);
		activity.popupLayout.startAnimation(animationOut);

		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing only when the animation ends keeps the slide-out from being cut off.
				activity.popupWindow.dismiss();
				activity.popupLayout.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}
}
