/*
 * Praise button for the post itself: praiseReply is called with -1, and PostPraiseCallback reads
 * any negative id as the post rather than a reply.
 */
package com.fenronix.one.activity;

import android.view.View;

class PostPraiseClickListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;

  PostPraiseClickListener(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.praiseReply(-1);
  }
}
