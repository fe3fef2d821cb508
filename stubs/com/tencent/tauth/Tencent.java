// Stand-in for the QQ sign-in service: signs in as the QQ openid in system property fenronix.qq.openid (cancelled when unset).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Unlike the QQ SDK, whose login opens QQ or a web page for the user, this stub signs in at
     * once from a system property.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = System.getProperty("fenronix.qq.openid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(openId)) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject values = new JSONObject();
                    values.put("ret", 0);
                    values.put("openid", openId);
                    values.put("access_token", UUID.randomUUID().toString());
                    values.put("expires_in", "7776000");
                    setOpenId(openId);
                    setAccessToken(values.getString("access_token"), "7776000");
                    listener.onComplete(values);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
