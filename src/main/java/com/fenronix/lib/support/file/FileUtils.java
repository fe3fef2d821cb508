package com.fenronix.lib.support.file;

import com.fenronix.one.global.MyApplication;

import java.io.File;

public class FileUtils {
    /**
     * A file of that name in the app's own files folder.
     */
    public static String getAppFilePath(String fileName) {
        return new File(MyApplication.getInstance().getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * Where the file downloaded from url is kept: one cache folder per method, the url (without
     * its scheme) as the file name.
     */
    public static String getFilePath(String url, FileLocationMethod method) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), method.name());
        // mkdirs creates the folder on first use for the method. If it already exists, nothing
        // changes.
        dir.mkdirs();
        // Every character other than letters, digits, '.', '_' and '-' becomes '_'. Slashes and
        // query marks therefore never create subfolders.
        String name = url.substring(url.indexOf("://") + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dir, name).getAbsolutePath();
    }
}
