/*
 * Closes the popup at once and shows the reply input 200 ms later through
 * PrivateMsgShowReplyRunnable, so the input takes focus only after the focusable popup is gone.
 */
package com.fenronix.one.activity;

import android.os.Handler;
import android.view.View;

class PrivateMsgPopupReplyListener implements View.OnClickListener
{
	final PrivateMsgActivity activity;

	PrivateMsgPopupReplyListener(PrivateMsgActivity activity) {this.activity = activity;}
	

	@Override
	public void onClick(View v)
	{
		new Handler().postDelayed(new PrivateMsgShowReplyRunnable(this), 200L);
		this.activity.morePopup.dismiss();
		this.activity.popupLayout.clearAnimation();
	}
}
