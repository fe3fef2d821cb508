/*
 * Handles the server's answer to an accept request sent by the partner-pick screen. It first hides
 * the progress bar. A null or "timeout" result, an unsuccessful JSON reply and a parse error each
 * count as failure, and each clears the requesting flag. On success it marks the attention
 * accepted, ties the chosen partner bean to the sender, lowers the follow-message count by one and
 * shows a dialog whose confirm closes the screen.
 */
package com.fenronix.one.activity;

import android.view.View;

import com.google.gson.Gson;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

class AcceptResultCallback implements ResultCallback
{
	            final PartnerListForPickActivity activity;
	            private final PartnerBean bean;
	            
				AcceptResultCallback(PartnerListForPickActivity activity, PartnerBean bean)
				{this.activity = activity;
				this.bean = bean;
				}
				
				@Override
				public void onResult(String requestId, String result, int statusCode)
				{
					this.activity.progressBar.setVisibility(View.GONE);
					// Only this failure branch resets the attention status and redraws the list.
					if ((result == null) || (result.equalsIgnoreCase("timeout"))) {
						this.activity.attention.setStatus("request");
						CommonUtils.showToast("接受失败");
						this.activity.refreshAdapter();
						this.activity.requesting = false;
						return;
					}
					Gson gson = new Gson();
					try
					{
						JsonBeanBase json = gson.fromJson(result, JsonBeanBase.class);
						if (!json.isSuccessful())
						{
							CommonUtils.showToast("接受失败");
							this.activity.requesting = false;
							return;
						}
						this.activity.attention.setStatus("accepted");
						this.bean.setAttentionFlag("true");
						this.bean.setFenronixId(this.activity.attention.getFromFenronixId());
						MyApplication.setFollowMsgCount(-1 + MyApplication.getFollowMsgCount());
						// requesting stays true on this path, so further row taps are ignored
						// until the confirm closes the activity.
						CommonUtils.showDialog(this.activity, "成功", "成功地绑定到对象:" + this.bean.getName(), new AcceptConfirmListener(this), true);
						return;
					}
					catch (Exception e)
					{
						CommonUtils.showToast("接受失败");
						this.activity.requesting = false;
					}
				}
}
