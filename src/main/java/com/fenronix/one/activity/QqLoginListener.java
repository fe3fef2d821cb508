/*
 * Handles the QQ authorization result. It stores the openid and token on the shared Tencent object
 * and the login activity, then fetches the QQ profile for the gender before calling submitQqLogin.
 * Every path that ends dismisses the loading dialog, and a cancel or a top-level error stops
 * without logging in.
 */
package com.fenronix.one.activity;

import com.fenronix.one.util.LoadingDialog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权结果: 记下openid, 再取QQ用户信息里的性别, 然后登录
 */
class QqLoginListener implements IUiListener {
	final LoginActivity activity;

	QqLoginListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject values = (JSONObject) response;
			LoginActivity.qqTencent.setOpenId(values.getString("openid"));
			LoginActivity.qqTencent.setAccessToken(values.getString("access_token"),
					values.getString("expires_in"));
			activity.qqOpenId = values.getString("openid");
		} catch (Exception e) {
			// If a key is missing or the response is not a JSONObject, the profile step is
			// skipped. The login is still submitted, with qqOpenId left as it was.
			e.printStackTrace();
			LoadingDialog.dismissDialog();
			activity.submitQqLogin();
			return;
		}

		activity.qqUserInfo = new UserInfo(activity, LoginActivity.qqTencent.getQQToken());
		activity.qqUserInfo.getUserInfo(new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// optString gives an empty string when the profile has no gender.
				activity.qqGender = ((JSONObject) response).optString("gender");
				LoadingDialog.dismissDialog();
				activity.submitQqLogin();
			}

			// 取不到性别时按默认性别登录
			@Override
			public void onError(UiError e) {
				LoadingDialog.dismissDialog();
				activity.submitQqLogin();
			}

			@Override
			public void onCancel() {
				LoadingDialog.dismissDialog();
			}
		});
	}

	@Override
	public void onError(UiError e) {
		LoadingDialog.dismissDialog();
	}

	@Override
	public void onCancel() {
		LoadingDialog.dismissDialog();
	}
}
