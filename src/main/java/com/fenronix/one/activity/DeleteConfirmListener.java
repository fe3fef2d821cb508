/*
 * Runs when deletion is confirmed: deletes the recording at the activity's audio path if it
 * exists, then closes the screen with result code 1.
 */
package com.fenronix.one.activity;

import com.fenronix.one.global.OnConfirmListener;

import java.io.File;

class DeleteConfirmListener implements OnConfirmListener {
	final ReplayAudioActivity activity;

	DeleteConfirmListener(ReplayAudioActivity replayAudioActivity) {
		activity = replayAudioActivity;
	}

	@Override
	public void onConfirm() {
		File file = new File(activity.audioPath);
		if (file.exists()) {
			file.delete();
		}
		activity.setResult(1);
		activity.finish();
	}
}
