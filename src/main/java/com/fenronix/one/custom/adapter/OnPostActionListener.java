package com.fenronix.one.custom.adapter;

import com.fenronix.one.view.SlideView;

/**
 * Callback for a slide on a post row.
 */
public interface OnPostActionListener {
	public void onItemSlide(int position, SlideView slideView);
}
