package com.fenronix.one.activity;

import android.view.View;

import com.fenronix.one.R;

/**
 * Shared click listener for the diary browse screen, dispatching on view ID.
 */
class DiaryBrowseActivity$5 implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	DiaryBrowseActivity$5(DiaryBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			activity.goBack();
			break;
		case R.id.edit:
			activity.editDiary();
			break;
		case R.id.more:
			activity.showPopup();
			break;
		case R.id.audio_pic_layout:
			activity.playAudio();
			break;
		case R.id.send_comment:
			// The progress bar replaces the send button before sending, which keeps a second tap
			// from sending the reply again.
			activity.commentProgress.setVisibility(View.VISIBLE);
			activity.sendButton.setVisibility(View.GONE);
			activity.sendReply();
			break;
		}
	}
}
