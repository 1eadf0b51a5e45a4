package com.galrenex.leto.game.base.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public class FileConfig {
    /**
     * A downloaded APK's file: the URL's last path segment under the app's download folder.
     */
    public static String getApkFilePath(Context context, String apkUrl) {
        // A null URL, or one with no last segment, gives "game.apk". The query is not part of the
        // segment: ".../b/pong?v=2" gives "pong.apk". Two URLs with the same last segment share
        // one file.
        String name = apkUrl == null ? null : Uri.parse(apkUrl).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "game.apk";
        } else if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        // The folder is made on every call, so the returned path's folder is there before a
        // download writes to it.
        File dir = new File(context.getFilesDir(), "leto_apk");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Where an APK is written while it downloads.
     */
    public static String getApkFileTempPath(Context context, String apkUrl) {
        // The temp file sits in the same folder: "pong.apk" is written as "pong.apk.tmp".
        return getApkFilePath(context, apkUrl) + ".tmp";
    }
}
