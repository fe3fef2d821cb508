/*
 * On a tap, reads the comment at the stored position from the adapter's comment list. It then
 * sends the adapter's handler a Message whose Bundle carries that comment's replier id, reply id
 * and parent post id.
 */
package com.fenronix.one.custom.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanComment;

class CommentClickListener implements View.OnClickListener {
	private int what;
	private int position;
	final CommentListAdapter adapter;
	
	public CommentClickListener(CommentListAdapter adapter, int what, int position){
		this.adapter = adapter;
	    this.what = what;
	    this.position = position;
	}
	
	
	@Override
	public void onClick(View v) {
		JsonBeanComment comment = adapter.comments.get(position);  
		Message m = new Message();
		m.what = what;
		// A what of 2 on a comment whose replier uid matches the current user, ignoring case, is
		// sent as 4 instead; other codes pass through unchanged.
		if(what == 2){
			if(comment.getReplyerID().equalsIgnoreCase(MyApplication.getUid())){
				//自己的回复
				m.what = 4;
			}
		}
		Bundle b = new Bundle();
		b.putString("ReplyerID", comment.getReplyerID());
		b.putInt("ReplyID", comment.getReplyID());
		b.putInt("FatherPostID", comment.getFatherPostID());
	    m.setData(b);
	    adapter.handler.sendMessage(m);
	}
	
}
