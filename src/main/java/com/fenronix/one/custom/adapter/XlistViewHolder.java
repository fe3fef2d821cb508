/*
 * Plain holder for a post row's text, picture, praise and comment counts, and date.
 */
package com.fenronix.one.custom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class XlistViewHolder {
	TextView content; 
	ImageView picture;
	TextView  praiseCount, date,commentCount;
}
