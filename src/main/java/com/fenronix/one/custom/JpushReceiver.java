/*
 * Receives JPush SDK broadcasts, logs each one, and acts on two of them. When a notification
 * arrives, it reads the message counts from the JSON extras, keeps them in static fields and
 * rebroadcasts them under an app action. When a notification is opened, it uses those stored
 * counts to choose which screen to launch. Opening therefore depends on an earlier received
 * notification having set the counts.
 */
package com.fenronix.one.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.fenronix.one.activity.AttentionMsgActivity;
import com.fenronix.one.activity.MainTabActivity;
import com.fenronix.one.activity.PrivateMsgActivity;
import com.fenronix.one.global.AppState;
import com.fenronix.one.util.AppPreferences;
import com.fenronix.one.util.DebugLog;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    /**
     * These are static so the values outlive a single onReceive call, since a broadcast may reach
     * a new receiver object. Only broadcastMsgCounts sets them, and nothing here resets them to 0.
     */
    public static int privateMsgCount = 0;
    public static int attentionMsgCount = 0;

    /**
     * The notification id is read as an int and the connection flag as a boolean, because those
     * extras are stored with those types. All other keys are read as strings.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Parses the EXTRA_EXTRA JSON and sends one broadcast carrying whichever count keys are
     * present. For example, {"follow_msg_count":3} sets attentionMsgCount to 3 and leaves
     * privateMsgCount as it was. An empty object sends nothing. A missing or malformed payload
     * throws, the exception is swallowed, and nothing is broadcast.
     */
    private void broadcastMsgCounts(Context context, Bundle bundle) {
        String jsonText = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            if (jsonObject != null && jsonObject.length() > 0) {
                Intent msgIntent = new Intent("com.fenronix.one.MESSAGE_RECEIVED_ACTION");
                if (jsonObject.has("follow_msg_count")) {
                    msgIntent.putExtra("follow_msg_count", jsonObject.getInt("follow_msg_count"));
                    attentionMsgCount = jsonObject.getInt("follow_msg_count");
                    DebugLog.logDebug("消息推送", "[JpushReceiver] 111111- " + attentionMsgCount);
                }
                if (jsonObject.has("private_msg_count")) {
                    msgIntent.putExtra("private_msg_count", jsonObject.getInt("private_msg_count"));
                    privateMsgCount = jsonObject.getInt("private_msg_count");
                    DebugLog.logDebug("消息推送", "[JpushReceiver] 222222- " + privateMsgCount);
                }
                context.sendBroadcast(msgIntent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Branches on the intent action. Only the notification-received and notification-opened
     * branches change state or start activities; all other branches only log.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DebugLog.logDebug("消息推送", "[JpushReceiver]消息推送 " + intent.getAction() + ", 推送内容 " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 接收注册 Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 接收到推送下来的通知");
            DebugLog.logDebug("消息推送", "[JpushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            broadcastMsgCounts(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 用户点击打开了通知");
            // An empty saved password is treated as not logged in, so only a toast is shown and no
            // screen opens.
            if (AppPreferences.getPassword().equalsIgnoreCase("")) {
                DebugLog.showToast("请先登录!", context);
            } else {
                // When both counts are positive, MainTabActivity opens with AppState.pendingTab
                // set to 2 before startActivity. When only one is positive, its own message screen
                // opens; when neither is, MainTabActivity opens without changing pendingTab. For
                // example, attention 2 and private 0 opens AttentionMsgActivity.
                if (attentionMsgCount > 0 && privateMsgCount > 0) {
                    Intent i = new Intent(context, MainTabActivity.class);
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    // CLEAR_TOP reuses an existing instance of the screen by removing the
                    // activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppState.pendingTab = 2;
                    context.startActivity(i);
                } else {
                    if (attentionMsgCount > 0) {
                        Intent i = new Intent(context, AttentionMsgActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else if (privateMsgCount > 0) {
                        Intent i = new Intent(context, PrivateMsgActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, MainTabActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            DebugLog.logDebug("消息推送", "[JpushReceiver]" + intent.getAction() + " 连接状态的变化" + connected);
        } else {
            DebugLog.logDebug("消息推送", "[JpushReceiver] 未知意图 - " + intent.getAction());
        }
    }

}
