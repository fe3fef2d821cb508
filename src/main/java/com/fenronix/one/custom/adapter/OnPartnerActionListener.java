package com.fenronix.one.custom.adapter;

import com.fenronix.one.view.SlideView;

/**
 * Callback for a slide on a partner row.
 */
public interface OnPartnerActionListener {
	public void onItemSlide(int position, SlideView slideView);
}
