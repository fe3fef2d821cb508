/*
 * On a tap, reads the reply at the stored position from the adapter's replies. It sends the
 * adapter's handler a Message with the stored what code and a Bundle of replier id, reply id and
 * the parent diary id as a string.
 */
package com.fenronix.one.custom.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.fenronix.one.bean.DiaryReplyBean;

class DiaryReplyClickListener implements View.OnClickListener {
	private int what;
	private int position;
	final DiaryReplyAdapter adapter;
	
	public DiaryReplyClickListener(DiaryReplyAdapter adapter, int what, int position){
		this.adapter = adapter;
		this.what = what;
		this.position = position;
	}
	
	
	@Override
	public void onClick(View v) {
		DiaryReplyBean reply = adapter.replies.get(position);
		Message m = new Message();
		m.what = what;
		Bundle b = new Bundle();
		b.putString("ReplyerID", reply.getReplyerID());
		b.putInt("ReplyID", reply.getReplyID());
		b.putString("FatherDiaryID", reply.getFatherDiaryID());
		m.setData(b);
		adapter.handler.sendMessage(m);
	}
	
}
