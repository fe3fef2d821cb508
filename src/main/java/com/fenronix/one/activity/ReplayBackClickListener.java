/*
 * Back button on the replay screen; finishing runs onDestroy, which stops the countdown and
 * releases the player.
 */
package com.fenronix.one.activity;

import android.view.View;

class ReplayBackClickListener implements android.view.View.OnClickListener {
	final ReplayAudioActivity activity;

	ReplayBackClickListener(ReplayAudioActivity replayAudioActivity) {
		activity = replayAudioActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
