/*
 * Runs when the slide-out animation started by CameraClickListener ends. It starts image capture
 * through MainActivity.openCamera, then dismisses the popup and clears the animation from its
 * inner layout.
 */
package com.fenronix.photo.activity;

import android.view.animation.Animation;

class CameraAnimationListener implements Animation.AnimationListener{
	
	final CameraClickListener parent;
	
	CameraAnimationListener(CameraClickListener parent){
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
		
		this.parent.activity.openCamera();
		this.parent.activity.popupWindow.dismiss();
		this.parent.activity.popupLayout.clearAnimation();
	}
}
