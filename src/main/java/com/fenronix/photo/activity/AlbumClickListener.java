/*
 * Handles the popup's album button by sliding the inner popup layout out. Opening the album screen
 * is left to an AlbumAnimationListener, which acts when the animation ends.
 */
package com.fenronix.photo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenronix.one.R;

class AlbumClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	AlbumClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(
				this.activity.getActivity(), R.anim.activity_translate_out);
		activity.popupLayout.startAnimation(animation);
		// The listener can be attached after startAnimation because the animation runs on later
		// frames and reports its end afterwards.
		animation
				.setAnimationListener(new AlbumAnimationListener(this));

	}
}
