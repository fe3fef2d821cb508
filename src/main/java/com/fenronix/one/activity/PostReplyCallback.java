/*
 * Handles the server's answer to a reply or private-message request. After hiding the progress bar
 * it picks the failure text by mode and parses the JSON; a successful reply reloads the comments
 * and refreshes the counts, while a successful private message only shows a toast.
 */
package com.fenronix.one.activity;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanReply;

class PostReplyCallback
  implements ResultCallback
{
  final BrowserPostDetailActivity activity;

  PostReplyCallback(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onResult(String tag, String content, int replyMode)
  {
    this.activity.progressBar.setVisibility(View.GONE);
    // type 2 is a private message, anything else a reply
    String failMessage;
    // Any replyMode other than 2, including 0 or negative values, is handled as a reply.
    if (replyMode == 2)
      failMessage = "发送私信失败";
    else
      failMessage = "回复失败";
    // A null result, "timeout" in any letter case, unparseable JSON and an unsuccessful result all
    // end in the same long toast.
    if ((content != null) && (!content.equalsIgnoreCase("timeout")))
    {
      Gson gson = new Gson();
      try
      {
        JsonBeanReply result = gson.fromJson(content, JsonBeanReply.class);
        if (!result.isSuccessful())
        {
          Toast.makeText(this.activity, failMessage, Toast.LENGTH_LONG).show();
        }
        else if (replyMode == 2)
        {
          CommonUtils.showToast("成功发送私信");
        }
        else
        {
          this.activity.loadComments();
          // The reply count is taken from the server's count rather than incremented locally, and
          // updateCounts then refreshes the display.
          this.activity.post.setReplyTimes(result.getCount());
          this.activity.updateCounts();
        }
      }
      catch (Exception localException)
      {
        Toast.makeText(this.activity, failMessage, Toast.LENGTH_LONG).show();
      }
    }
    else
    {
      Toast.makeText(this.activity, failMessage, Toast.LENGTH_LONG).show();
    }
  }
}
