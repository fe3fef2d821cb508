package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

/**
 * Album button: slides the menu out and opens the album picker once the animation ends.
 */
class MainActivity$3 implements View.OnClickListener{
	
	final MainActivity activity;
	
	MainActivity$3(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The album opens only after the slide-out, never straight from the click.
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		activity.popupLayout.startAnimation(animation);
		animation
				.setAnimationListener(new MainActivity$3$1(this));

	}
}
