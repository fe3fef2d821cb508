package com.fenronix.photo.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the photo screens: onCreate builds the screen in four steps, in this order.
 */
public abstract class BaseImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: GalleryActivity reads its index in initData before initPopupAndGrid
		// uses that index to show the image.
		initLayout();
		initData();
		initPopupAndGrid();
		initButtonsAndListeners();
	}

	public abstract void initLayout();

	public abstract void initData();

	public abstract void initPopupAndGrid();

	public abstract void initButtonsAndListeners();

	/**
	 * Gives the listener classes this activity as a Context.
	 */
	public Activity getActivity() {
		return this;
	}
}
