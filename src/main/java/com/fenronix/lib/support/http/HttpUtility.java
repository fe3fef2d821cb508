/*
 * Entry point for requests: form requests go to HttpHelper and have IOException wrapped in
 * WeiboException, while uploads go to HttpManager's multipart post and let IOException through
 * unwrapped.
 */
package com.fenronix.lib.support.http;

import com.fenronix.lib.support.error.WeiboException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class HttpUtility {
    private static final HttpUtility instance = new HttpUtility();

    public static HttpUtility getInstance() {
        return instance;
    }

    public String executeNormalTask(HttpMethod method, String url, Map<String, String> params) throws WeiboException {
        try {
            return HttpHelper.getInstance().request(method, url, params);
        } catch (IOException e) {
            // The IOException is kept as the cause.
            throw new WeiboException(e);
        }
    }

    /**
     * A null list sends no file of that kind.
     */
    public String executeUploadTask(String url, Map<String, String> params, ArrayList<String> imagePaths,
            ArrayList<String> audioPaths) throws IOException {
        return HttpManager.getInstance().post(url, params, imagePaths, audioPaths);
    }
}
