/*
 * Completes a tap on the popup backdrop. When the slide-out animation ends, it dismisses the popup
 * and removes the finished animation from the inner layout, and does nothing else.
 */
package com.fenronix.photo.activity;

import android.view.animation.Animation;

class PopupBackdropAnimationListener implements Animation.AnimationListener{
	
	final PopupBackdropClickListener parent;
	
	PopupBackdropAnimationListener(PopupBackdropClickListener parent){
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
		// Clearing the animation leaves the layout ready for the slide-in that showPopupMenu
		// starts next time.
		this.parent.activity.popupLayout.clearAnimation();
	}
}
