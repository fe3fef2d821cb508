// Stand-in for the Weibo sign-in service's app settings (app key, redirect url, scope); the stand-in needs none of them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
