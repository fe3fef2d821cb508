package com.fenronix.one.activity;

import android.view.View;

/**
 * The back button closes the screen.
 */
class PrivateMsgActivity$9 implements View.OnClickListener
	{
		    final PrivateMsgActivity activity;

		    PrivateMsgActivity$9(PrivateMsgActivity activity) {this.activity = activity;}
			@Override
			public void onClick(View v)
			{
				this.activity.finish();
			}
}
