package com.fenronix.one.custom.adapter;

import com.fenronix.one.view.SlideView;

/**
 * Callback for a tap on a post row.
 */
public interface OnPostActionListener {
	public void onPostClick(int position, SlideView slideView);
}
