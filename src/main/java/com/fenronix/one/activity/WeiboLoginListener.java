/*
 * Handles the Weibo authorization result. A valid token leads to requestWeiboUserInfo with its
 * token and uid. An invalid token, a cancel or an exception closes the loading dialog, and an
 * invalid token also shows a failure message.
 */
package com.fenronix.one.activity;

import android.os.Bundle;

import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.util.LoadingDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权结果: 授权成功后用token取微博用户信息
 */
class WeiboLoginListener implements WeiboAuthListener {
	final LoginActivity activity;

	WeiboLoginListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (activity.accessToken.isSessionValid()) {
			// This path leaves the loading dialog open, since this class does not dismiss it here.
			activity.requestWeiboUserInfo(activity.accessToken.getToken(),
					activity.accessToken.getUid());
		} else {
			LoadingDialog.dismissDialog();
			CommonUtils.showMessage(activity, "提示", "获取用户信息失败");
		}
	}

	@Override
	public void onCancel() {
		LoadingDialog.dismissDialog();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		e.printStackTrace();
		LoadingDialog.dismissDialog();
	}
}
