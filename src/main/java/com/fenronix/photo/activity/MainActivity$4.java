package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

/**
 * Cancel button: slides the menu out and closes it without taking any action.
 */
class MainActivity$4 implements View.OnClickListener{
	
	final MainActivity activity;
	
	MainActivity$4(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The same slide-out as the other buttons keeps closing consistent.
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		this.activity.popupLayout.startAnimation(animation);
		animation
				.setAnimationListener(new MainActivity$4$1(this));

	}
}
