/*
 * Exposes three gallery and download switches read from the app's default preferences, with the
 * application as context. isDownloadEnabled inverts the stored disable_download flag, so downloads
 * are on unless that key is set true.
 */
package com.fenronix.lib.support.settings;

import android.content.Context;

import com.fenronix.one.global.MyApplication;

public class AppSettings {

    public static boolean isClickToCloseGalleryEnabled() {
        return PreferenceReader.readBoolean(getAppContext(), "enable_click_to_close_gallery", true);
    }

    public static boolean isDownloadEnabled() {
        return !PreferenceReader.readBoolean(getAppContext(), "disable_download", false);
    }

    public static boolean isBigPicShown() {
        return PreferenceReader.readBoolean(getAppContext(), "show_big_pic", false);
    }

    private static Context getAppContext() {
        return MyApplication.getInstance();
    }
}
