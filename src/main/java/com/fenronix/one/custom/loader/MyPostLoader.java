/*
 * Collects request fields through setters, then on each start posts them to the set url on a
 * background thread and turns the JSON reply into a JsonBeanPost, handing null to the caller if
 * anything throws. Setters must run before the loader starts, since loadInBackground reads the map
 * as it is at that moment.
 */
package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanPost;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a post list over HTTP; it delivers a JsonBeanPost, or null when the request fails.
 */
public class MyPostLoader extends AsyncTaskLoader<JsonBeanBase> {
    /**
     * Keys are the request field names; calling a setter again replaces the earlier value under
     * the same key.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String url;

    public MyPostLoader(Context context) {
        super(context);
    }

    public void setCategory(String category) {
        params.put("Category", category);
    }

    public void setUid(String uid) {
        params.put("Uid", uid);
    }

    public void setStart(String start) {
        params.put("Start", start);
    }

    public void setCount(String count) {
        params.put("Count", count);
    }

    /**
     * Ids go as decimal strings, e.g. 42 becomes "42".
     */
    public void setPostId(int postId) {
        params.put("PostID", String.valueOf(postId));
    }

    public void setStartPostId(int startPostId) {
        params.put("StartPostID", String.valueOf(startPostId));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JsonBeanBase loadInBackground() {
        try {
            String jsonStr = HttpHelper.getInstance().request(HttpMethod.Post, url, params);
            return new Gson().fromJson(jsonStr, JsonBeanPost.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Null is the only failure signal; callers treat it the same as an unsuccessful reply.
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Starts a new request on every start; no earlier result is kept to deliver again.
        forceLoad();
    }
}
