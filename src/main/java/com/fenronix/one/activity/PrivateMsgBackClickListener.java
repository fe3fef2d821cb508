/*
 * Closes the private-message screen when its back button is tapped, through the activity reference
 * it is built with.
 */
package com.fenronix.one.activity;

import android.view.View;

class PrivateMsgBackClickListener implements View.OnClickListener
	{
		    final PrivateMsgActivity activity;

		    PrivateMsgBackClickListener(PrivateMsgActivity activity) {this.activity = activity;}
			@Override
			public void onClick(View v)
			{
				this.activity.finish();
			}
}
