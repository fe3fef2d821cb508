package com.fenronix.one.custom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one private detail row.
 */
class PrivateDetailViewHolder {
	TextView title;
	TextView content;
	ImageView avatar;
	RelativeLayout container;
}
