/*
 * Refreshes the app's shared data for the current user. Each static method posts the user id from
 * MyApplication to one server endpoint through HttpHelper, parses the returned text with Gson into
 * a response bean and, only when the bean reports success, writes the result into MyApplication
 * state and refreshes the badge where counts change. Every method catches all exceptions and
 * prints them. A failed request, an unparsable reply or a null bean therefore ends the call before
 * anything is stored. loadCachedRecords reads a local backup instead of the network.
 */
package com.fenronix.one.custom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanAttention;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPartner;
import com.fenronix.one.helper.json.bean.JsonBeanPlace;
import com.fenronix.one.helper.json.bean.JsonBeanPrivateMsg;
import com.fenronix.one.helper.json.bean.JsonBeanUnreadMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataQueryHelper {

    /**
     * Sends the user id as OwnerUid. A successful reply with a list replaces the shared partner
     * list: an empty list empties it, while a missing list leaves the old entries in place.
     */
    public static void queryPartners() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("OwnerUid", MyApplication.getUid());

            String partnersResultText = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/app/partner/query", params);

            // Gson returns null for null or empty text, so isSuccessful then throws and the catch
            // below ends the call.
            JsonBeanPartner partnersList = new Gson().fromJson(partnersResultText, JsonBeanPartner.class);
            if (partnersList.isSuccessful()) {
                if (partnersList.getPartnerlist() != null) {
                    MyApplication.getPartners().clear();
                    MyApplication.getPartners().addAll(partnersList.getPartnerlist());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other queries, nothing is cleared here. The list is handed to the place store's
     * addPlaceBeanList.
     */
    public static void queryPlaces() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Uid", MyApplication.getUid());

            String placeResultText = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/app/place/query", params);

            JsonBeanPlace responsePlaces = new Gson().fromJson(placeResultText, JsonBeanPlace.class);
            if (responsePlaces.isSuccessful()) {
                if (responsePlaces.getPlacelist() != null) {
                    MyApplication.getPlaceStore().addPlaceBeanList(
                            responsePlaces.getPlacelist());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The attention list is replaced first, so that countAttentionRequests computes the follow
     * count from the new entries before the badge is redrawn.
     */
    public static void queryAttention() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("QueryUid", MyApplication.getUid());

            String attentionsResultText = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/app/attention/query", params);

            JsonBeanAttention responseAttentions = new Gson().fromJson(attentionsResultText,
                    JsonBeanAttention.class);
            if (responseAttentions.isSuccessful()) {
                if (responseAttentions.getAttentionlist() != null) {
                    MyApplication.getAttentionList().clear();
                    MyApplication.getAttentionList().addAll(
                            responseAttentions.getAttentionlist());
                    MyApplication.setFollowMsgCount(MyApplication.countAttentionRequests());
                    MyApplication.refreshBadge();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the private message list and sets the private message count to 0 before refreshing
     * the badge.
     */
    public static void queryPrivateMessages() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("DestUid", MyApplication.getUid());

            String privateMsgResultText = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/app/privatemessage/query",
                    params);
            JsonBeanPrivateMsg responsePrivateMessages = new Gson().fromJson(privateMsgResultText,
                    JsonBeanPrivateMsg.class);

            if (responsePrivateMessages.isSuccessful()) {
                if (responsePrivateMessages.getPrivatemessagelist() != null) {
                    MyApplication.getPrivateMsgList().clear();
                    MyApplication.getPrivateMsgList().addAll(
                            responsePrivateMessages
                                    .getPrivatemessagelist());
                    MyApplication.setPrivateMsgCount(0);
                    MyApplication.refreshBadge();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the follow count comes from this reply. The private message count keeps whatever value
     * it already had.
     */
    public static void queryUnreadBadge() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Uid", MyApplication.getUid());

            String badgeResultText = HttpHelper.getInstance().request(HttpMethod.Post,
                    "https://203.0.113.10:443/app/user/queryuserbadge", params);

            JsonBeanUnreadMsg responseBadge = new Gson().fromJson(badgeResultText,
                    JsonBeanUnreadMsg.class);
            if (responseBadge.isSuccessful()) {
                MyApplication.setFollowMsgCount(responseBadge
                        .getAttentionrequestcount());
                MyApplication.refreshBadge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores diary records from the local backup stored under the current uid. Null or empty
     * backup text is skipped, and so is JSON that parses to null. Otherwise the diary list's
     * contents are replaced, with the uid passed along.
     */
    public static void loadCachedRecords() {
        try {
            String strData = DatabaseBackup.loadDiary(MyApplication.getUid());
            if (!TextUtils.isEmpty(strData)) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // JsonBeanDiaryInfo objects rather than generic maps.
                List records = new Gson().fromJson(strData,
                        new TypeToken<List<JsonBeanDiaryInfo>>() {
                        }.getType());
                if (records != null) {
                    MyApplication.getDiaryInfoList().replaceContent(records, MyApplication.getUid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
