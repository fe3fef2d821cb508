/*
 * Sends the typed reply when the send button is tapped; sendReply checks the length and the tapped
 * row.
 */
package com.fenronix.one.activity;

import android.view.View;

class PrivateMsgSendClickListener implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgSendClickListener(PrivateMsgActivity activity) {this.activity = activity;}

	@Override
	public void onClick(View v)
	{
		this.activity.sendReply();
	}
}
