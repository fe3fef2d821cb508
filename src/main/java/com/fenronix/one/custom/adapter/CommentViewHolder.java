/*
 * Plain holder for one comment row: the comment's views, its parent's content, time and avatar,
 * and the reply, praise and private message buttons.
 */
package com.fenronix.one.custom.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
	ViewGroup container;
	TextView time;
	TextView content;
	TextView fatherContent;
	TextView fatherTime;
	ImageView avatar;
	ImageView fatherAvatar;
	TextView replyButton;
	TextView praiseButton;
	TextView privateMsgButton;
}
