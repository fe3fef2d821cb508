/*
 * Timer task that moves each tick onto the UI thread, since the time text view must be updated
 * there.
 */
package com.fenronix.one.activity;

import java.util.TimerTask;

class TickTask extends TimerTask {
	final ReplayAudioActivity activity;

	TickTask(ReplayAudioActivity replayAudioActivity) {
		activity = replayAudioActivity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new TickRunnable(this));
	}
}
