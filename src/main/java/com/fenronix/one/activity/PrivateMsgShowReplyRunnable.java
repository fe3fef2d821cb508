/*
 * Runs after the popup's reply delay and shows the reply input through the listener's activity.
 */
package com.fenronix.one.activity;

class PrivateMsgShowReplyRunnable implements Runnable
{
final PrivateMsgPopupReplyListener listener;

PrivateMsgShowReplyRunnable(PrivateMsgPopupReplyListener listener)
{
	this.listener = listener;
}

@Override
public void run()
{
	this.listener.activity.showReplyLayout();
}
}
