/*
 * Closes the partner-pick activity when its back button is tapped, without sending any request.
 */
package com.fenronix.one.activity;

import android.view.View;

class PickBackClickListener implements View.OnClickListener
{
	final PartnerListForPickActivity activity;

	PickBackClickListener(PartnerListForPickActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.finish();
	}
}
