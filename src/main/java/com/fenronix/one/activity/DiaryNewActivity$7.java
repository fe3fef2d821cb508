package com.fenronix.one.activity;

import java.util.TimerTask;

/**
 * Ticks once per second while recording and updates the timer on the UI thread.
 */
class DiaryNewActivity$7 extends TimerTask {
	final DiaryNewActivity activity;

	DiaryNewActivity$7(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.timerSeconds++;
				// Recording stops when the count passes 3599, that is, at 3600 seconds.
				if (activity.timerSeconds > 3599) {
					// maximum 1 hour
					activity.stopRecording();
				}
				activity.updateTimerText();
			}
		});
	}
}
