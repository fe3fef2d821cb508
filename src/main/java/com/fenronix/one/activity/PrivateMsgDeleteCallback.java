/*
 * Reports the result of a delete request from the private-message screen. A null or "timeout"
 * result, an unsuccessful JSON reply and a parse error each show a failure toast. On success it
 * restarts the loader through loadData, so the list is reloaded, then shows a success toast.
 */
package com.fenronix.one.activity;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

class PrivateMsgDeleteCallback implements ResultCallback
{
	final PrivateMsgActivity activity;

	PrivateMsgDeleteCallback(PrivateMsgActivity activity) {this.activity = activity;}
	@Override
	public void onResult(String requestId, String result, int statusCode)
	{
		if ((result == null) || (result.equalsIgnoreCase("timeout"))) {
			CommonUtils.showToast("删除失败");
			return;
		}
		Gson gson = new Gson();
		try
		{
			JsonBeanBase json = gson.fromJson(result, JsonBeanBase.class);
			if (!json.isSuccessful())
			{
				CommonUtils.showToast("删除失败");
				return;
			}
			this.activity.loadData();
			CommonUtils.showToast("删除成功");
			return;
		}
		catch (Exception e)
		{
			CommonUtils.showToast("删除失败");
		}
	}
	

	}
