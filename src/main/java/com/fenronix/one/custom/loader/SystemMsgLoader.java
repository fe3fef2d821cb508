/*
 * Loads either system messages or private messages for one user in the background.
 * `onStartLoading` forces `loadInBackground`, and that calls `loadMessages`. `loadMessages` posts
 * the user id to the endpoint for the type, parses the JSON with Gson into the matching bean
 * class, and hands the bean to one of the two extract methods. The loader's result is null when
 * the request or parsing fails, or when the server reports failure. It is an empty list when the
 * server succeeds but sends no list.
 */
package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.helper.json.bean.JsonBeanPrivateMsg;
import com.fenronix.one.helper.json.bean.JsonBeanSystemMsg;
import com.fenronix.one.helper.json.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgLoader extends AsyncTaskLoader {
    private String destUid;
    /**
     * Compared only with SYSTEM_TYPE, so any value other than SYSTEM_TYPE is treated as private.
     */
    private int messageType;
    public static int SYSTEM_TYPE = 0;
    public static int PRIVATE_TYPE = 1;

    public SystemMsgLoader(Context context, int type, String destuid) {
        super(context);
        this.destUid = destuid;
        this.messageType = type;
    }

    public List<SysMsgBean> loadMessages() {
        // Stays null if the request or parsing throws, so callers must handle a null result as
        // well as an empty one.
        List<SysMsgBean> msgBeanList = null;
        String jsonStr = null;
        try {
            Map<String, String> hashmap = new HashMap();
            hashmap.put("DestUid", destUid);
            String url = "https://203.0.113.10:443/app/systemmessage/query";
            // Both the URL choice and the parse choice test SYSTEM_TYPE, so the endpoint and the
            // bean class always match.
            if (messageType != SYSTEM_TYPE)
                url = "https://203.0.113.10:443/app/privatemessage/query";
            jsonStr = HttpHelper.getInstance().request(HttpMethod.Post, url, hashmap);
            Gson gson = new Gson();

            if (messageType == SYSTEM_TYPE)
                msgBeanList = extractSystemMessages(gson.fromJson(jsonStr, JsonBeanSystemMsg.class));
            else
                msgBeanList = extractPrivateMessages(gson.fromJson(jsonStr, JsonBeanPrivateMsg.class));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgBeanList;
    }

    /**
     * Returns null when the bean is null or unsuccessful, an empty list when it succeeded with no
     * list, and otherwise the bean's own list.
     */
    public List<SysMsgBean> extractPrivateMessages(JsonBeanPrivateMsg jsonBeanPrivatMsg) {
        if (jsonBeanPrivatMsg != null && jsonBeanPrivatMsg.isSuccessful()) {
            if (jsonBeanPrivatMsg.getPrivatemessagelist() == null) {
                return new ArrayList<SysMsgBean>();
            } else {

                return jsonBeanPrivatMsg.getPrivatemessagelist();
            }
        } else {
            return null;
        }
    }

    /**
     * Follows the same null, empty and list rules as extractPrivateMessages, using the system
     * message list.
     */
    public List<SysMsgBean> extractSystemMessages(JsonBeanSystemMsg jsonBeanSysMsg) {
        if (jsonBeanSysMsg != null && jsonBeanSysMsg.isSuccessful()) {
            if (jsonBeanSysMsg.getSystemmessagelist() == null) {
                return new ArrayList<SysMsgBean>();
            } else {

                return jsonBeanSysMsg.getSystemmessagelist();
            }
        } else {
            return null;
        }
    }

    @Override
    public Object loadInBackground() {
        return loadMessages();
    }

    @Override
    protected void onStartLoading() {
        // Without forceLoad a start would deliver nothing, because this loader keeps no cached
        // result; each start therefore runs a new request.
        forceLoad();
    }
}
