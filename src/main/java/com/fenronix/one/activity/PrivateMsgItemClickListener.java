/*
 * Opens the conversation detail screen for a tapped row of the private-message list, passing the
 * row's peer uid as the "from_uid" extra.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.view.View;

import com.fenronix.one.libs.pulltorefresh.internal.ItemClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.PLA_AdapterView;

class PrivateMsgItemClickListener implements ItemClickListener
{
			final PrivateMsgActivity activity;
	
			PrivateMsgItemClickListener(PrivateMsgActivity activity) {this.activity = activity;}
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
					long id)
			{
				Intent intent = new Intent(this.activity, PrivateMsgDetailActivity.class);
				// The position is resolved through the adapter's peer grouping, so it matches what
				// refreshList last built.
				intent.putExtra("from_uid", this.activity.adapter.getPeerUid(position));
				this.activity.startActivity(intent);
			}
}
