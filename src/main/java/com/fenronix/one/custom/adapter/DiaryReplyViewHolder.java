package com.fenronix.one.custom.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one diary reply row.
 */
class DiaryReplyViewHolder {
	ViewGroup container;
	TextView nickname;
	TextView date;
	TextView replyCount;
	TextView praiseCount;
	ImageView avatar;
	ImageView picture;
	TextView content;
	TextView floorNumber;
}
