/*
 * Keeps the character counter under the post editor in step with the text, using MainActivity's
 * minLength and maxLength. onTextChanged colours the counter red below the minimum or above the
 * maximum and grey inside the range. afterTextChanged, which Android calls after it, replaces the
 * counter text with "length/max" and hides the counter when the text is empty.
 */
package com.fenronix.photo.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContentLengthWatcher implements TextWatcher{
	
	final MainActivity activity;
	
	ContentLengthWatcher(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s.length() < this.activity.minLength) {
			this.activity.contentCount.setText("字数不能少于5");
			this.activity.contentCount.setTextColor(Color.rgb(255, 0, 0));
		} else if (s.length() >= this.activity.minLength
				&& s.length() <= this.activity.maxLength) {
			this.activity.contentCount.setText(String.valueOf(s.length()));
			this.activity.contentCount.setTextColor(Color.rgb(195, 195, 195));
		} else {
			this.activity.contentCount.setText(String.valueOf(s.length()));
			this.activity.contentCount.setTextColor(Color.rgb(255, 0, 0));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the colour set in onTextChanged survives. For example, 12 characters show "12/2048"
		// in grey and 3 characters show "3/2048" in red.
		if (s.length() > 0) {
			this.activity.contentCount.setVisibility(View.VISIBLE);
			this.activity.contentCount.setText(new StringBuilder().append(s.length())
					.append("/").append(this.activity.maxLength).toString());
		} else {
			this.activity.contentCount.setVisibility(View.GONE);
		}
	}
}
