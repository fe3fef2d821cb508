package com.fenronix.one.custom.adapter;

import com.fenronix.one.view.SlideView;

/**
 * Callback for a tap on the delete holder of a partner row.
 */
public interface OnPartnerActionListener {
	public void onDelete(int position, SlideView slideView);
}
