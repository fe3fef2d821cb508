package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

/**
 * Closes the popup with the slide-out animation and takes no further action.
 */
class DiaryBrowseActivity$9 implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	DiaryBrowseActivity$9(DiaryBrowseActivity activity) {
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
				// The dismiss waits for the animation to end, so the popup stays on screen until
				// the slide finishes.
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
