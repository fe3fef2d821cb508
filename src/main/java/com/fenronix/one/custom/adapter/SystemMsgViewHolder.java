/*
 * Plain holder for a system message row's content, time and avatar.
 */
package com.fenronix.one.custom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SystemMsgViewHolder {
	TextView content;
	TextView time;
	ImageView avatar;
}
