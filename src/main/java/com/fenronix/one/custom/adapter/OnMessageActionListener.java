/*
 * Callback that PrivateMsgListAdatper invokes when a sliding conversation row is tapped.
 */
package com.fenronix.one.custom.adapter;

import com.fenronix.one.view.SlideView;

public interface OnMessageActionListener {
	public void onSlideClick(int position, SlideView slideView);
}
