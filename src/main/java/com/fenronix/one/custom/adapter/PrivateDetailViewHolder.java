/*
 * Plain holder for a private message detail row's time, text, avatar and time layout.
 */
package com.fenronix.one.custom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PrivateDetailViewHolder {
	TextView time;
	TextView content;
	ImageView avatar;
	RelativeLayout layoutTime;
}
