/*
 * Click handler that, on a tap, sends the adapter's handler a new Message with the stored what
 * code and a Bundle holding the row position under "position".
 */
package com.fenronix.one.custom.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class AttentionMsgClickListener implements View.OnClickListener {
	private int what;
	private int position;
	final AttentionMsgAdaper adapter;
	
	public AttentionMsgClickListener(AttentionMsgAdaper adapter, int what, int position){
		this.adapter = adapter;
	    this.what = what;
	    this.position = position;
	}
	
	
	@Override
	public void onClick(View v) {
		android.os.Message m = new android.os.Message();
		m.what = what;
		Bundle b = new Bundle();
		b.putInt("position", position);
	    m.setData(b);
	    adapter.handler.sendMessage(m);
	}
	
}
