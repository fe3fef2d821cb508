/*
 * Reports the outcome of a reply sent from the private-message screen with a toast. A null or
 * "timeout" result, an unsuccessful JSON reply and a parse error all count as failure. Success
 * only shows a toast and, unlike the delete callback, does not reload the list.
 */
package com.fenronix.one.activity;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

class PrivateMsgReplyCallback implements ResultCallback
	{
		final PrivateMsgActivity activity;
			 
		PrivateMsgReplyCallback(PrivateMsgActivity activity) {this.activity = activity;}
		@Override
		public void onResult(String requestId, String result, int statusCode)
		{
			if ((result == null) || (result.equalsIgnoreCase("timeout"))) {
				CommonUtils.showToast("回复失败");
				return;
			}
			Gson gson = new Gson();
			try
			{
				JsonBeanBase json = gson.fromJson(result, JsonBeanBase.class);
				if (!json.isSuccessful())
				{
					CommonUtils.showToast("回复失败");
					return;
				}
				CommonUtils.showToast("回复成功");
				return;
			}
			catch (Exception e)
			{
				CommonUtils.showToast("回复失败");
			}
		}

}
