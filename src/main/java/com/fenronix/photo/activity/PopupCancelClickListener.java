/*
 * Handles the popup's cancel button by sliding the inner layout out. The window is dismissed only
 * when PopupCancelAnimationListener sees the animation end.
 */
package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PopupCancelClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	PopupCancelClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		this.activity.popupLayout.startAnimation(animation);
		// The window stays open while the slide-out plays, so the animation is visible to the
		// user.
		animation
				.setAnimationListener(new PopupCancelAnimationListener(this));

	}
}
