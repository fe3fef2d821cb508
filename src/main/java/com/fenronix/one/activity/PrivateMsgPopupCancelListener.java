/*
 * Closes the reply/delete popup when its cancel button is tapped, stopping any animation on the
 * popup's button panel.
 */
package com.fenronix.one.activity;

import android.view.View;

class PrivateMsgPopupCancelListener implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgPopupCancelListener(PrivateMsgActivity activity) {this.activity = activity;}

	@Override
	public void onClick(View v)
	{
		this.activity.morePopup.dismiss();
		this.activity.popupLayout.clearAnimation();
	}
}
