package com.fenronix.one.activity;

import android.view.View;

/**
 * Shows the container panel and hides the original content and the bottom bar.
 */
class DiaryNewActivity$8 implements Runnable {
	final DiaryNewActivity activity;

	DiaryNewActivity$8(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.containerLayout.setVisibility(View.VISIBLE);
		activity.originContainer.setVisibility(View.GONE);
		activity.bottomLayout.setVisibility(View.GONE);
	}
}
