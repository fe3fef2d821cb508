package com.fenronix.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that takes the aspect ratio of the picture it shows.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the view's width (the picture's own width before layout) and sets the height that
	 * gives the picture's ratio; e.g. 300 px wide and a 200x100 picture give 150 px.
	 */
	public void changeImageSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before layout getWidth() is 0, so the picture's own width is used instead.
		int viewWidth = getWidth() > 0 ? getWidth() : width;
		params.width = viewWidth;
		// width must be nonzero. Integer division truncates, e.g. 301 * 100 / 200 gives 150.
		params.height = viewWidth * height / width;
		setLayoutParams(params);
	}
}
