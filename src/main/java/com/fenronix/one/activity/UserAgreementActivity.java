/*
 * Shows the user agreement as scrollable text, with a back button that closes the screen.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;

public class UserAgreementActivity extends BaseActivity {

	public void initViews(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.goback);

		backBtn.setOnClickListener(new UserAgreementBackClickListener(this));

		TextView contentText = (TextView) findViewById(R.id.content);

		// The scrolling movement method lets the TextView scroll its own content without a
		// surrounding scroll view.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenronix_user_agreement_activity);

		initViews();
	}
}
