/*
 * Opens the add screen from the partner-pick activity when the add button is tapped.
 */
package com.fenronix.one.activity;

import android.view.View;

class PickAddClickListener implements View.OnClickListener
{
	final PartnerListForPickActivity activity;

	PickAddClickListener(PartnerListForPickActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.openAddTa();
	}
}
