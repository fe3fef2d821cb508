/*
 * Asks the server to delete one diary record. Started as a thread, run calls syncDelete, which
 * builds the Uid and Recordid form fields and posts them through HttpUtility; calling syncDelete
 * directly does the same work on the caller's thread. The reply is parsed with Gson into a
 * JsonBeanBase, and its success flag decides the result of postDelete.
 */
package com.fenronix.one.custom.task;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenronix.lib.support.error.WeiboException;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;

public class DiaryDeleteTask extends Thread {
    String uid;
    String recordId;

    public DiaryDeleteTask(String uid, String recordId) {
        this.uid = uid;
        this.recordId = recordId;
    }

    public void syncDelete() {
        Map<String, String> params = buildParams();
        postDelete(params);
    }

    /**
     * Returns false on a non-success, empty or unreadable reply or a WeiboException; the result is
     * dropped by syncDelete, so a failed delete is only logged.
     */
    public boolean postDelete(Map<String, String> params) {
        // Every path below assigns this again, so the starting value never reaches the caller.
        boolean isSuccess = true;
        String uploadUrl = "https://203.0.113.10:443/api/diary/delete";
        try {
            String result = com.fenronix.lib.support.http.HttpUtility.getInstance().executeNormalTask(
                    HttpMethod.Post, uploadUrl, params);
            Gson p = new Gson();
            JsonBeanBase bean = p.fromJson(result, JsonBeanBase.class);
            // A null or empty reply makes fromJson return null.
            if (bean != null && bean.isSuccessful()) {
                isSuccess = true; //success to del
            } else {
                isSuccess = false;
                com.fenronix.one.libs.log.Logger.debug("fail to del diary");
            }
        } catch (WeiboException | JsonSyntaxException e) {
            com.fenronix.one.libs.log.Logger.debug("fail to syc diary to server");
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The keys "Uid" and "Recordid" are the form field names sent to the server.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Uid", uid);
        params.put("Recordid", recordId);
        return params;
    }

    @Override
    public void run() {
        syncDelete();
    }
}
