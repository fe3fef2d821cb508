/*
 * Runs 200 ms after the reply popup's slide-out ends and calls replyToPost on the activity,
 * reached through the animation listener and its click listener.
 */
package com.fenronix.one.activity;

class PostReplyRunnable
  implements Runnable
{
  final PostPopupReplyAnimationListener animationListener;

  PostReplyRunnable(PostPopupReplyAnimationListener animationListener)
  {
    this.animationListener = animationListener;
  }

  @Override
  public void run()
  {
    this.animationListener.clickListener.activity.replyToPost();
  }
}
