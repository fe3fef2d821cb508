/*
 * Runs 200 ms after the private-message popup closes and starts a private message to the post's
 * author, reading the poster id from the activity when it runs.
 */
package com.fenronix.one.activity;

class PostPrivateMsgRunnable
  implements Runnable
{
  final PostPopupPrivateMsgAnimationListener animationListener;

  PostPrivateMsgRunnable(PostPopupPrivateMsgAnimationListener animationListener)
  {
    this.animationListener = animationListener;
  }

  @Override
  public void run()
  {
    this.animationListener.clickListener.activity.startPrivateMessage(this.animationListener.clickListener.activity.post.getPosterID());
  }
}
