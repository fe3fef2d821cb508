/*
 * Turns a message about one reply into an action on the browse activity. A what of 0 makes the
 * reply the reply target, a what of 4 deletes it, and any other what does nothing further.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DiaryReplyHandler extends Handler {
	final DiaryBrowseActivity activity;

	DiaryReplyHandler(DiaryBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		data.getString("ReplyerID");
		int replyID = data.getInt("ReplyID");
		// Stored for every message, including the ones the switch ignores.
		activity.replyToIndex = msg.what;

		switch (msg.what) {
		case 0:
			// Reply
			activity.setReplyTarget(replyID);
			break;
		case 4:
			// Delete
			activity.deleteReply(replyID);
			break;
		default:
			break;
		}
	}
}
