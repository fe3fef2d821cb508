package com.fenronix.one.activity;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * Background task that loads the place list.
 */
class DiaryNewActivity$4 implements Runnable {
	final DiaryNewActivity activity;

	DiaryNewActivity$4(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataQueryHelper.queryPlaces();
	}
}
