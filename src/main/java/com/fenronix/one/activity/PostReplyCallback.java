package com.fenronix.one.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanReply;

/**
 * Handles the server reply to a reply or private message; the int argument selects which message
 * is shown.
 */
class PostReplyCallback
  implements ResultCallback
{
  final BrowserPostDetailActivity activity;

  PostReplyCallback(BrowserPostDetailActivity paramBrowserPostDetailActivity)
  {
    this.activity = paramBrowserPostDetailActivity;
  }

  @Override
  public void onResult(String paramString1, String paramString2, int paramInt)
  {
    this.activity.progressBar.setVisibility(8);
    // type 2 is a private message, anything else a reply
    String str;
    if (paramInt == 2)
      str = "发送私信失败";
    else
      str = "回复失败";
    // A null body or the literal "timeout" counts as a failure and shows the message picked above.
    if ((paramString2 != null) && (!paramString2.equalsIgnoreCase("timeout")))
    {
      Gson localGson = new Gson();
      try
      {
        JsonBeanReply localJsonBeanReply = localGson.fromJson(paramString2, JsonBeanReply.class);
        if (!localJsonBeanReply.isSuccessful())
        {
          Toast.makeText(this.activity, str, 1).show();
        }
        else if (paramInt == 2)
        {
          CommonUtils.showToast((CharSequence)"成功发送私信");
        }
        else
        {
          this.activity.loadComments();
          this.activity.post.setReplyTimes(localJsonBeanReply.getCount());
          this.activity.updateCounts();
        }
      }
      catch (Exception localException)
      {
        Toast.makeText(this.activity, str, 1).show();
      }
    }
    else
    {
      Toast.makeText(this.activity, str, 1).show();
    }
  }
}
