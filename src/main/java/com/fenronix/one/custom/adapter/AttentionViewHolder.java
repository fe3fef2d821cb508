package com.fenronix.one.custom.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one attention message row.
 */
class AttentionViewHolder {
	ImageView avatar;
	TextView time;
	TextView title;
	TextView content;
	RelativeLayout container;
	TextView count;
	Button primaryButton;
	Button secondaryButton;
}
