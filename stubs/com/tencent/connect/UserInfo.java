// Stand-in for the QQ service's user-info request: answers for the openid in fenronix.qq.openid, gender from fenronix.qq.gender (default "男"), on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // Unlike the QQ SDK, which asks the QQ service over the network, this stub answers locally
        // with only ret and gender.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String openId = token.getOpenId();
                if (openId == null || token.getAccessToken() == null || !openId.equals(System.getProperty("fenronix.qq.openid"))) {
                    listener.onError(new UiError(100030, "not signed in", openId));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("ret", 0);
                    user.put("gender", System.getProperty("fenronix.qq.gender", "男"));
                    listener.onComplete(user);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }
}
