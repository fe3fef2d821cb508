/*
 * Returns the diaries of one uid, either from the local database backup or from the server, on a
 * support-library background loader. loadInBackground picks the source from the loader type given
 * at construction. It turns any exception, including a JSON parse error, into null. Both paths end
 * in a JsonBeanDiary, and the local one is built by hand around the stored list.
 */
package com.fenronix.one.custom.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiary;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the diaries of one uid. Type 3 (history) reads the copy kept in the local database, the
 * other types ask the server. Returns null when nothing could be read.
 */
public class DiaryLoader extends AsyncTaskLoader<JsonBeanDiary> {
    public static final int TYPE_HISTORY = 3;
    private String url;
    private String uid;
    private int loaderType;

    public DiaryLoader(Context context, String url, String uid, int loaderType) {
        super(context);
        this.url = url;
        this.uid = uid;
        this.loaderType = loaderType;
    }

    public JsonBeanDiary loadHistory() {
        // The backup is a JSON array of diary entries, stored per uid.
        String json = DatabaseBackup.loadDiary(uid);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken keeps the List element type, which Gson would otherwise lose to erasure.
        List<JsonBeanDiaryInfo> list = new Gson().fromJson(json, new TypeToken<List<JsonBeanDiaryInfo>>() {
        }.getType());
        JsonBeanDiary result = new JsonBeanDiary();
        result.setUid(uid);
        result.setDiarylist(list);
        return result;
    }

    public JsonBeanDiary queryServer() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Uid", uid);
        // The asker: the server lists another user's diaries only as far as they concern us.
        params.put("QueryUid", MyApplication.getUid());
        String jsonStr = HttpHelper.getInstance().request(HttpMethod.Post, url, params);
        // The parsed reply is returned as it is, whether or not the server reports success. A null
        // or empty body parses to null.
        return new Gson().fromJson(jsonStr, JsonBeanDiary.class);
    }

    @Override
    public JsonBeanDiary loadInBackground() {
        try {
            if (loaderType == TYPE_HISTORY) {
                return loadHistory();
            }
            return queryServer();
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
