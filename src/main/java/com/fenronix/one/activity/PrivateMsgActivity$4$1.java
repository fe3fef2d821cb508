package com.fenronix.one.activity;

/**
 * Opens the reply box once the popup has gone.
 */
class PrivateMsgActivity$4$1 implements Runnable
{
final PrivateMsgActivity$4 listener;

PrivateMsgActivity$4$1(PrivateMsgActivity$4 listener)
{
	this.listener = listener;
}

@Override
public void run()
{
	this.listener.activity.showReplyLayout();
}
}
