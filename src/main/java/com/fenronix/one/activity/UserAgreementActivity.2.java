package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;

/**
 * Screen that shows the agreement text; the only control is the back button, which closes it.
 */
public class UserAgreementActivity extends BaseActivity {

	public void initViews() {
		((ImageButton) findViewById(R.id.goback))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				UserAgreementActivity.this.finish();
			}
		});
		TextView agreementContent = (TextView) findViewById(R.id.content);
		//实现内部滚动
		agreementContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_user_agreement_activity);
		initViews();
	}
}
