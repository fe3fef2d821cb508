/*
 * Plain holder for a post row's container, time, text, avatar and picture.
 */
package com.fenronix.one.custom.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class PostViewHolder {
	ViewGroup holder;
	TextView time;
	TextView content;
	ImageView avatar;
	ImageView pic;
}
