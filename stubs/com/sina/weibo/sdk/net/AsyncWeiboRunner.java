// Stand-in for the Weibo service's requests: answers users/show for the uid in fenronix.weibo.uid (gender from fenronix.weibo.gender, default "m") on the main thread.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class AsyncWeiboRunner {
    public static void requestAsync(final String url, final WeiboParameters params, String method,
            final RequestListener listener) {
        // Unlike the Weibo SDK, which sends this request over the network, this stub builds the
        // answer locally with only idstr and gender.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String uid = params.params.get("uid");
                if (!url.endsWith("/2/users/show.json") || uid == null
                        || !uid.equals(System.getProperty("fenronix.weibo.uid")) || params.params.get("access_token") == null) {
                    listener.onWeiboException(new WeiboException("no such user or request: " + url));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("idstr", uid);
                    user.put("gender", System.getProperty("fenronix.weibo.gender", "m"));
                    listener.onComplete(user.toString());
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                }
            }
        });
    }
}
