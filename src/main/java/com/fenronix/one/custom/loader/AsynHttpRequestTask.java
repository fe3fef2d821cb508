/*
 * Runs one form POST on a background thread through HttpHelper. Back on the UI thread, it passes
 * the response text, an identifier and an integer key to a ResultCallback. The setters fill in the
 * request before execute, and any arguments given to execute are ignored.
 */
package com.fenronix.one.custom.loader;

import android.os.AsyncTask;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;

import java.util.Map;

/**
 * Posts a form in the background and hands the response text to the callback on the UI thread:
 * onResult(tag or url, body, key). A failed request gives the body "timeout".
 */
public class AsynHttpRequestTask extends AsyncTask<String, Void, String> {
    private String url;
    private Map<String, String> params;
    private ResultCallback callback;
    private boolean needResponse = true;
    private String tag;
    private int key;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes the same field as setCallback, so whichever runs last wins.
     */
    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public void setTag(int tag) {
        this.tag = String.valueOf(tag);
    }

    /**
     * setKey, setRequestCode and setRequestType all write key, so only the last call counts.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public void setRequestCode(int requestCode) {
        this.key = requestCode;
    }

    public void setRequestType(int requestType) {
        this.key = requestType;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            return HttpHelper.getInstance().request(HttpMethod.Post, url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return "timeout";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null && needResponse) {
            // When a tag is set, it stands in for the url as the first argument. If needResponse
            // is false, the result is dropped.
            callback.onResult(tag != null ? tag : url, result, key);
        }
    }
}
