package com.fenronix.one.activity;

import android.view.View;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanPriase;

/**
 * Handles the server reply to a praise request; the int argument is the praised reply id, negative
 * for the post itself.
 */
class PostPraiseCallback
  implements ResultCallback
{
  final BrowserPostDetailActivity activity;

  PostPraiseCallback(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  /**
   * The third argument is a reply id, not an HTTP status. On success, only the matching count is
   * replaced with the count from the server.
   */
  @Override
  public void onResult(String tag, String content, int replyId)
  {
    this.activity.progressBar.setVisibility(View.GONE);
    // A null body or the literal "timeout" counts as a failed request, so no parsing is tried.
    if ((content != null) && (!content.equalsIgnoreCase("timeout")))
    {
      Gson gson = new Gson();
      try
      {
        JsonBeanPriase result = gson.fromJson(content, JsonBeanPriase.class);
        if (!result.isSuccessful())
        {
          CommonUtils.showToast("点赞失败");
        }
        // a negative position means the post itself was praised
        else if (replyId < 0)
        {
          this.activity.post.setPraiseTimes(result.getCount());
          this.activity.updateCounts();
        }
        else
        {
          // The reply's count is updated in the adapter by its id, and then the list is redrawn.
          this.activity.commentAdapter.updatePraiseTimes(replyId, result.getCount());
          this.activity.commentAdapter.notifyDataSetChanged();
        }
      }
      catch (Exception localException)
      {
        // A body that is not valid JSON gets the same failure toast as a rejection, and no count
        // changes.
        CommonUtils.showToast("点赞失败");
      }
    }
    else
    {
      CommonUtils.showToast("点赞失败");
    }
  }
}
