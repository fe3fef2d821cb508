/*
 * Closes the popup, then deletes the message of the last tapped row; deleteMessage returns early
 * when none is stored.
 */
package com.fenronix.one.activity;

import android.view.View;

class PrivateMsgPopupDeleteListener implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgPopupDeleteListener(PrivateMsgActivity activity) {this.activity = activity;}
	@Override
	public void onClick(View v)
	{
		this.activity.morePopup.dismiss();
		this.activity.popupLayout.clearAnimation();
		this.activity.deleteMessage();
	}
}
