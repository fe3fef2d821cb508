// Stand-in for the Weibo service's request parameters.
package com.sina.weibo.sdk.net;

import java.util.HashMap;

public class WeiboParameters {
    final HashMap<String, String> params = new HashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
