/*
 * Waits for the grid's first layout so its real width is known, then builds the photo adapter with
 * that width and attaches it.
 */
package com.fenronix.one.activity;

import android.view.ViewTreeObserver;

class ImageGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DiaryNewActivity activity;

	ImageGridLayoutListener(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that later layouts don't rebuild the adapter.
		activity.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
		activity.adapter = new DiaryImageAdapter(activity, activity.getContext(),
				activity.gridView.getWidth());
		activity.gridView.setAdapter(activity.adapter);
	}
}
