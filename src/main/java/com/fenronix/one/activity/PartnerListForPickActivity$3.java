package com.fenronix.one.activity;

import android.view.View;

/**
 * The back button closes the screen.
 */
class PartnerListForPickActivity$3 implements View.OnClickListener
{
	final PartnerListForPickActivity activity;

	PartnerListForPickActivity$3(PartnerListForPickActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.finish();
	}
}
