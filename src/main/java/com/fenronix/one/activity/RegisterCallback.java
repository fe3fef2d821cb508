/*
 * Turns the server reply to the registration request into a dialog; only a successful reply leads
 * on to RegisterConfirmListener, which closes the screen.
 */
package com.fenronix.one.activity;

import com.google.gson.Gson;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

class RegisterCallback implements ResultCallback {
	final RegisterStepTwoActivity activity;

	RegisterCallback(RegisterStepTwoActivity rsactivity) {
		activity = rsactivity;
	}

	@Override
	public void onResult(String url, String result,int status) {
		// The spinner is hidden first so the complete button comes back on every path, including
		// failures.
		activity.hideLoading();
		// A null result or the text "timeout" is handled before any JSON parsing.
		if (result == null || result.equalsIgnoreCase("timeout")) {
			CommonUtils.showMessage(activity, "提示", "网络连接超时");
			return;
		}
		try {
			JsonBeanBase json;

			json = new Gson().fromJson(result, JsonBeanBase.class);
			if (json.isSuccessful()) {

				CommonUtils.showMessageWithCallback(activity, "提示", "注册成功",new RegisterConfirmListener(this));

			} else {
				// A cause of "duplicate" gets its own message; any other cause, and any exception
				// while parsing, share one generic failure message.
				if (json.getCause().equalsIgnoreCase("duplicate")) {
					CommonUtils.showMessage(activity, "错误", "该手机号已经被注册");
				} else {
					CommonUtils.showMessage(activity, "错误", "注册失败");
				}
			}
		} catch (Exception e) {
			CommonUtils.showMessage(activity, "错误", "注册失败");
		}
	}
}
