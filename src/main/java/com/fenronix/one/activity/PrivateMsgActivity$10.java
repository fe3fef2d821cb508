package com.fenronix.one.activity;

import android.view.View;

/**
 * The send button submits the reply text.
 */
class PrivateMsgActivity$10 implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgActivity$10(PrivateMsgActivity activity) {this.activity = activity;}

	@Override
	public void onClick(View v)
	{
		this.activity.sendReply();
	}
}
