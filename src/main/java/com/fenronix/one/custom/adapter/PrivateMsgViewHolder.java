/*
 * Plain holder for a conversation row's content, time, avatar, tap container and the badge
 * attached to the content.
 */
package com.fenronix.one.custom.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

public class PrivateMsgViewHolder {
	TextView content;
	TextView time;
	ImageView avatar;
	ViewGroup container;
	BadgeView badge;
}
