/*
 * Plain holder for the views of one attention row: avatar, time, name, content, action layout,
 * status, and reject and accept buttons.
 */
package com.fenronix.one.custom.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AttentionViewHolder {
	ImageView avatar;
	TextView time;
	TextView name;
	TextView content;
	RelativeLayout actionLayout;
	TextView status;
	Button reject;
	Button accept;
}
