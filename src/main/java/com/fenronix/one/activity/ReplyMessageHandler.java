/*
 * Turns messages from the comment adapter into actions on MyReplyActivity. msg.what picks reply
 * (0), praise (1), private message (2) or delete (4), and the data bundle supplies the ids.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ReplyMessageHandler extends Handler {

	final MyReplyActivity activity;

	ReplyMessageHandler(final MyReplyActivity myReplyActivity) {
		activity = myReplyActivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		Bundle b = msg.getData();
		String destUid = b.getString("ReplyerID");
		int replyId = b.getInt("ReplyID");
		// These fields are written for every message, including what values that match no case.
		activity.fatherPostId = b.getInt("FatherPostID");
		activity.replyMode = msg.what;
		switch (msg.what) {
		// 回复评论
		case 0:
			activity.replyToComment(replyId);
			break;
		// praise 操作
		case 1:
			activity.praiseReply(activity.fatherPostId, replyId);
			break;
		// 私信
		case 2:
			activity.replyPrivately(destUid);
			break;
		// 删除回复
		case 4:
			activity.deleteReply(replyId);
			break;
		}
	}
}
