package com.fenronix.one.activity;

import android.view.View;

import com.fenronix.one.R;

/**
 * Shared click listener for the new-diary screen. Each layout_* ID switches to its own input tab,
 * and IDs not listed here are ignored.
 */
class DiaryNewActivity$1 implements View.OnClickListener {
	final DiaryNewActivity activity;

	DiaryNewActivity$1(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			activity.discardAndFinish();
			break;
		case R.id.pick_image:
			activity.openAlbum();
			break;
		case R.id.audio:
			activity.toggleRecording();
			break;
		case R.id.confirm:
			activity.saveDiary();
			break;
		case R.id.audio_pic_layout:
			activity.playAudio();
			break;
		case R.id.layout_partner:
			activity.selectPartnerTab();
			break;
		case R.id.layout_place:
			activity.selectPlaceTab();
			break;
		case R.id.layout_date:
			activity.selectDateTab();
			break;
		case R.id.layout_rating:
			activity.selectRatingTab();
			break;
		case R.id.layout_posture:
			activity.selectPostureTab();
			break;
		case R.id.layout_duration:
			activity.selectDurationTab();
			break;
		}
	}
}
