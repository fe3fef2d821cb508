/*
 * Handles the popup's delete choice by sliding the popup layout out. When the animation ends it
 * dismisses the popup window, clears the animation and asks the activity to confirm deleting the
 * diary.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class DiaryPopupDeleteListener implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	DiaryPopupDeleteListener(DiaryBrowseActivity activity) {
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
				activity.popupWindow.dismiss();
				activity.popupLayout.clearAnimation();
				// The confirmation is requested only after the popup has been dismissed.
				activity.confirmDeleteDiary();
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
