/*
 * Reads and writes named string settings in one private SharedPreferences file. Every getter
 * returns an empty string for a key never stored, and every setter writes one key synchronously.
 */
package com.fenronix.one.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenronix.one.global.MyApplication;

public class AppPreferences {
    private static final String PREFS_NAME = "fenronix_prefs";

    /**
     * Needs the MyApplication instance to exist; the file is looked up on every call, not cached.
     */
    private static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return getPrefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // commit writes to disk before returning, blocking the caller; its success flag is
        // ignored.
        getPrefs().edit().putString(key, value).commit();
    }

    public static String getFirstOpen() { return get("first_open"); }
    public static void setFirstOpen(String value) { put("first_open", value); }

    public static String getVersionCode() { return get("version_code"); }
    public static void setVersionCode(String value) { put("version_code", value); }

    public static String getPassword() { return get("password"); }
    public static void setPassword(String value) { put("password", value); }

    public static String getAccount() { return get("account"); }
    public static void setAccount(String value) { put("account", value); }

    public static String getUserId() { return get("user_id"); }
    public static void setUserId(String value) { put("user_id", value); }

    public static String getLoginType() { return get("login_type"); }
    public static void setLoginType(String value) { put("login_type", value); }

    public static void setCurrentUid(String value) { put("current_uid", value); }

    public static String getLastPostData() { return get("last_post_data"); }
    public static void setLastPostData(String json) { put("last_post_data", json); }
}
