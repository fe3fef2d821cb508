// Stand-in for the Weibo sign-in service: signs in as the Weibo uid in system property fenronix.weibo.uid (cancelled when unset).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("fenronix.weibo.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(uid)) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", UUID.randomUUID().toString());
                // The token is always random and lasts a fixed day; Weibo's server issues both.
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }

    // No sign-in screen is started, so there is no activity result to take.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
