/*
 * Closes the partner-pick screen once the user confirms the success dialog, reaching the activity
 * through the callback that showed it.
 */
package com.fenronix.one.activity;

import com.fenronix.one.global.OnConfirmListener;

class AcceptConfirmListener implements OnConfirmListener
{
	final AcceptResultCallback callback;

	AcceptConfirmListener(AcceptResultCallback callback)
	{
		this.callback = callback;
	}

											@Override
											public void onConfirm()
											{
												this.callback.activity.finish();
											}
}
