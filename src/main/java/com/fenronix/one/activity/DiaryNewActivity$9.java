package com.fenronix.one.activity;

import android.view.View;

/**
 * Reverses the panel switch, hiding the container and showing the original content and the bottom
 * bar.
 */
class DiaryNewActivity$9 implements Runnable {
	final DiaryNewActivity activity;

	DiaryNewActivity$9(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.containerLayout.setVisibility(View.GONE);
		activity.originContainer.setVisibility(View.VISIBLE);
		activity.bottomLayout.setVisibility(View.VISIBLE);
	}
}
