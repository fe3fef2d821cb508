/*
 * Runs when the popup's slide-out animation started by AlbumClickListener ends. It opens
 * AlbumActivity with a slide transition, then dismisses the popup and clears the finished
 * animation from its inner layout.
 */
package com.fenronix.photo.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.fenronix.one.R;

class AlbumAnimationListener implements Animation.AnimationListener{
	
	final AlbumClickListener parent;
	
	AlbumAnimationListener(AlbumClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		Intent intent = new Intent(this.parent.activity, AlbumActivity.class);
		this.parent.activity.startActivity(intent);
		// overridePendingTransition has to follow startActivity so that these two animations apply
		// to this launch.
		this.parent.activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		this.parent.activity.popupWindow.dismiss();
		this.parent.activity.popupLayout.clearAnimation();
	}
}
