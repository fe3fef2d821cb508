package com.fenronix.one.activity;

import android.view.View;

/**
 * Cancel menu item: only closes the popup.
 */
class PrivateMsgActivity$6 implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgActivity$6(PrivateMsgActivity activity) {this.activity = activity;}

	@Override
	public void onClick(View v)
	{
		this.activity.morePopup.dismiss();
		this.activity.popupLayout.clearAnimation();
	}
}
