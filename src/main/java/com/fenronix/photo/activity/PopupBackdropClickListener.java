/*
 * Closes the photo-source popup when the area around its menu is tapped. It slides the inner
 * layout out and leaves the dismissal to PopupBackdropAnimationListener when the animation ends.
 */
package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class PopupBackdropClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	PopupBackdropClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		this.activity.popupLayout.startAnimation(animation);
		// Dismissing only in the end callback lets the slide-out play fully before the window
		// disappears.
		animation
				.setAnimationListener(new PopupBackdropAnimationListener(this));

	}
};
