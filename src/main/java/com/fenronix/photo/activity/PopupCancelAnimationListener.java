/*
 * Completes the popup's cancel button. When the slide-out animation ends, it dismisses the popup
 * and clears the finished animation from the inner layout, with no other effect.
 */
package com.fenronix.photo.activity;

import android.view.animation.Animation;

class PopupCancelAnimationListener implements Animation.AnimationListener{
	
	final PopupCancelClickListener parent;
	
	PopupCancelAnimationListener(PopupCancelClickListener parent){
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
		this.parent.activity.popupWindow.dismiss();
		// Clearing the animation resets the layout for the next slide-in from showPopupMenu.
		this.parent.activity.popupLayout.clearAnimation();
	}
}
