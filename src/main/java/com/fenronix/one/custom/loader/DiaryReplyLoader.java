/*
 * Posts a diary id to a fixed reply endpoint and parses the answer into reply beans. It returns
 * null on any exception or unsuccessful answer, and an empty list when a successful answer carries
 * none. Each start of the loader fetches again.
 */
package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.bean.DiaryReplyBean;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the replies of one diary; null when the request or the reply fails.
 */
public class DiaryReplyLoader extends AsyncTaskLoader<List<DiaryReplyBean>> {
    private String diaryId;

    public DiaryReplyLoader(Context context) {
        super(context);
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    @Override
    public List<DiaryReplyBean> loadInBackground() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("FatherDiaryID", diaryId);
            String jsonStr = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/fenronix/diaryreply/query", params);
            JsonBeanDiaryReply result = new Gson().fromJson(jsonStr, JsonBeanDiaryReply.class);
            // A null parse, as from an empty body, counts as a failure.
            if (result == null || !result.isSuccessful()) {
                return null;
            }
            // An empty list instead of null tells the caller the diary has no replies.
            if (result.getReplylist() == null) {
                return new ArrayList<DiaryReplyBean>();
            }
            return result.getReplylist();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
