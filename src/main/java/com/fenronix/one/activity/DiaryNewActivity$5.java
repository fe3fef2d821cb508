package com.fenronix.one.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the live character count for the diary text.
 */
class DiaryNewActivity$5 implements TextWatcher {
	final DiaryNewActivity activity;

	DiaryNewActivity$5(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			activity.hintText.setVisibility(View.VISIBLE);
			// Example: 12 characters with a maximum of 500 shows "12/500". An empty text hides the
			// hint.
			activity.hintText.setText(s.length() + "/" + activity.maxContentLength);
		} else {
			activity.hintText.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// maxPartners serves as the minimum-length threshold here. Lengths below it show a red
		// warning, lengths up to maxContentLength show grey, and longer text shows red.
		if (s.length() < activity.maxPartners) {
			activity.hintText.setText("字数不能少于5");
			activity.hintText.setTextColor(Color.rgb(255, 0, 0));
		} else if (s.length() >= activity.maxPartners && s.length() <= activity.maxContentLength) {
			activity.hintText.setText(String.valueOf(s.length()));
			activity.hintText.setTextColor(Color.rgb(195, 195, 195));
		} else {
			activity.hintText.setText(String.valueOf(s.length()));
			activity.hintText.setTextColor(Color.rgb(255, 0, 0));
		}
	}
}
