package com.fenronix.one.bean;

import com.fenronix.one.view.SlideView;

public class Message{
	public SlideView slideView;
	public boolean allcheck = false;
}
