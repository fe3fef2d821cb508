package com.fenronix.one.activity;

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

  @Override
  public void onResult(String paramString1, String paramString2, int paramInt)
  {
    this.activity.progressBar.setVisibility(8);
    // A null body or the literal "timeout" counts as a failed request, so no parsing is tried.
    if ((paramString2 != null) && (!paramString2.equalsIgnoreCase("timeout")))
    {
      Gson localGson = new Gson();
      try
      {
        JsonBeanPriase localJsonBeanPriase = localGson.fromJson(paramString2, JsonBeanPriase.class);
        if (!localJsonBeanPriase.isSuccessful())
        {
          CommonUtils.showToast((CharSequence)"点赞失败");
        }
        // a negative position means the post itself was praised
        else if (paramInt < 0)
        {
          this.activity.post.setPraiseTimes(localJsonBeanPriase.getCount());
          this.activity.updateCounts();
        }
        else
        {
          this.activity.commentAdapter.updatePraiseTimes(paramInt, localJsonBeanPriase.getCount());
          this.activity.commentAdapter.notifyDataSetChanged();
        }
      }
      catch (Exception localException)
      {
        CommonUtils.showToast((CharSequence)"点赞失败");
      }
    }
    else
    {
      CommonUtils.showToast((CharSequence)"点赞失败");
    }
  }
}
