/*
 * Fetches a list of replies by posting one id to a caller-given url and parsing the JSON with
 * Gson. The type picks the id: QUERY_TYPE sends the post id, and any other type sends the user id.
 * The result keeps three cases apart: null for failure, an empty list when the server succeeds
 * with no list, and the list itself otherwise.
 */
package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.helper.json.bean.JsonBeanComment;
import com.fenronix.one.helper.json.bean.JsonBeanCommentRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads replies over HTTP: the replies of one post (QUERY_TYPE) or the replies to one user
 * (TYPE_REPLY_LIST). The server sends each reply with its parent (fatherComment).
 */
public class CommentLoader extends AsyncTaskLoader<List<JsonBeanComment>> {
    public static int QUERY_TYPE = 0;
    public static int TYPE_REPLY_LIST = 1;
    private String postId;
    private String uid;
    private String url;
    private int type = QUERY_TYPE;

    public CommentLoader(Context context) {
        super(context);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null when the request fails or the reply is not successful.
     */
    @Override
    public List<JsonBeanComment> loadInBackground() {
        try {
            Map<String, String> hashmap = new HashMap<String, String>();
            // Only the parameter that matches the type is sent, so the other field may be left
            // unset.
            if (type == QUERY_TYPE)
                hashmap.put("PostID", postId);
            else
                hashmap.put("Uid", uid);
            String jsonStr = HttpHelper.getInstance().request(HttpMethod.Post, url, hashmap);
            JsonBeanCommentRaw json = new Gson().fromJson(jsonStr, JsonBeanCommentRaw.class);
            // A null parse, as from an empty body, counts as failure.
            if (json == null || !json.isSuccessful())
                return null;
            return json.getReplylist() == null ? new ArrayList<JsonBeanComment>() : json.getReplylist();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Every start fetches anew, and no earlier result is kept or delivered.
        forceLoad();
    }
}
