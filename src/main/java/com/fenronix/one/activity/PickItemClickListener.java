/*
 * Turns a tap on a partner row into an accept request, passing the row position straight to
 * acceptPartner, which ignores taps while a request is pending.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.widget.AdapterView;

class PickItemClickListener implements AdapterView.OnItemClickListener { 
	final PartnerListForPickActivity activity;

	PickItemClickListener(PartnerListForPickActivity activity) {
		this.activity = activity;
	}

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
    				long id) {
    			this.activity.acceptPartner(position);
    		}
}
