/*
 * Closes the popup when the area around its buttons is tapped, stopping any animation on the
 * button panel.
 */
package com.fenronix.one.activity;

import android.view.View;

class PrivateMsgPopupDismissListener implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgPopupDismissListener(PrivateMsgActivity activity) {this.activity = activity;}
	@Override
	public void onClick(View v)
	{
		this.activity.morePopup.dismiss();
		this.activity.popupLayout.clearAnimation();
	}
}
