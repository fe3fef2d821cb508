/*
 * One-shot timer task that starts playback on the timer's thread, then cancels its own timer so
 * that thread ends.
 */
package com.fenronix.one.activity;

import java.util.TimerTask;

class PlaybackStartTask extends TimerTask {
	final ReplayAudioActivity activity;

	PlaybackStartTask(ReplayAudioActivity replayAudioActivity) {
		activity = replayAudioActivity;
	}

	@Override
	public void run() {
		activity.startPlayback();
		activity.startDelayTimer.cancel();
	}
}
