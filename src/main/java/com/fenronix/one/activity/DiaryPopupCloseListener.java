/*
 * Closes the browse screen's popup by sliding its layout out. The popup window is dismissed only
 * once that animation has ended, and the finished animation is then cleared from the layout.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class DiaryPopupCloseListener implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	DiaryPopupCloseListener(DiaryBrowseActivity activity) {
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
				// Dismissing here rather than in onClick lets the slide-out play before the window
				// disappears.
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
