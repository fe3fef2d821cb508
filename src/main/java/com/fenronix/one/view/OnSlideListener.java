package com.fenronix.one.view;

import android.view.View;

/**
 * Told when a SlideView row changes its slide state: 0 closed, 1 a touch started, 2 open.
 */
public interface OnSlideListener {
	/**
	 * view is the SlideView itself; the same status may arrive twice in a row.
	 */
	public void onSlide(View view, int status);
}
