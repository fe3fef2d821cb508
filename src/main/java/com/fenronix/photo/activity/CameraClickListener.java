/*
 * Handles the popup's camera button by sliding the inner popup layout out. The camera is opened
 * only afterwards, by a CameraAnimationListener when the animation ends.
 */
package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class CameraClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	CameraClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		activity.popupLayout.startAnimation(animation);
		// The end callback still fires although it is attached after startAnimation, because the
		// animation plays on later frames.
		animation
				.setAnimationListener(new CameraAnimationListener(this));

	}
}
