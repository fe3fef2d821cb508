/*
 * Delete button handler; it only opens the confirmation dialog, and the file is removed later by
 * DeleteConfirmListener.
 */
package com.fenronix.one.activity;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {
	final ReplayAudioActivity activity;

	DeleteClickListener(ReplayAudioActivity replayAudioActivity) {
		activity = replayAudioActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm();
	}
}
