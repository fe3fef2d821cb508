/*
 * Pairs a SlideView with a selection flag that starts false.
 */
package com.fenronix.one.bean;

import com.fenronix.one.view.SlideView;

public class Message {
	public SlideView slideView;
	//是否已经被选中
	public boolean allcheck = false;
}
