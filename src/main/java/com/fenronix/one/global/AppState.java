package com.fenronix.one.global;

/**
 * Static values, held only as long as the process lives.
 */
public class AppState {
    public static final String OS_TYPE = "Android";
    public static final String KEY_LOGIN_NAME = "login_name";

    // Tab MainTabActivity selects on its next resume; -1 = none
    public static int pendingTab = -1;
    public static String pickMode;
}
