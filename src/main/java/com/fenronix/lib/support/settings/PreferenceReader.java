/*
 * Reads boolean settings from the default SharedPreferences, which are cached in a static field on
 * first use.
 */
package com.fenronix.lib.support.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PreferenceReader {
    private static SharedPreferences.Editor editor = null;
    private static SharedPreferences preferences = null;

    private static SharedPreferences getPreferences(Context context) {
        // Only the first caller's context is used; later calls reuse the cached preferences
        // whatever context they pass.
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences;
    }

    public static Boolean readBoolean(Context context, String key, final Boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
