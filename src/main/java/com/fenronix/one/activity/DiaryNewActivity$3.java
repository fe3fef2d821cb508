package com.fenronix.one.activity;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * Background task that loads the partner list.
 */
class DiaryNewActivity$3 implements Runnable {
	final DiaryNewActivity activity;

	DiaryNewActivity$3(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataQueryHelper.queryPartners();
	}
}
