package com.galrenex.leto.game.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the SDK's files.
 */
public class StorageUtil {
    /**
     * Where a mini app's package is kept.
     */
    public static File getMiniAppSourceDir(Context context, String appId) {
        // appId becomes a folder name, so each app gets its own folder under leto_miniapp.
        File dir = new File(context.getFilesDir(), "leto_miniapp/" + appId);
        // The result is ignored: the folder may already exist, and the path is returned even if
        // creation failed.
        dir.mkdirs();
        return dir;
    }
}
