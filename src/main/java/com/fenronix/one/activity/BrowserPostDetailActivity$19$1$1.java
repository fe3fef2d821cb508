package com.fenronix.one.activity;

/**
 * Deferred step that opens the reply input after the popup has gone.
 */
class BrowserPostDetailActivity$19$1$1
  implements Runnable
{
  final BrowserPostDetailActivity$19$1 animationListener;

  BrowserPostDetailActivity$19$1$1(BrowserPostDetailActivity$19$1 param1)
  {
    this.animationListener = param1;
  }

  @Override
  public void run()
  {
    this.animationListener.clickListener.activity.replyToPost();
  }
}
