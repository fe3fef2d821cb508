package com.fenronix.one.activity;

import com.fenronix.one.global.OnConfirmListener;

/**
 * When the success dialog is confirmed, the pick screen closes.
 */
class PartnerListForPickActivity$2$1 implements OnConfirmListener
{
	final PartnerListForPickActivity$2 callback;

	PartnerListForPickActivity$2$1(PartnerListForPickActivity$2 callback)
	{
		this.callback = callback;
	}

											@Override
											public void onConfirm()
											{
												this.callback.activity.finish();
											}
}
