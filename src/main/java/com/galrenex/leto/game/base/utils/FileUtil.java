package com.galrenex.leto.game.base.utils;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public class FileUtil {
    /**
     * Moves the file at from to to, replacing what is there; false when it could not.
     */
    public static boolean renameFile(String from, String to) {
        File dest = new File(to);
        // The target is deleted first because renameTo may fail when it exists. If the rename then
        // fails, the old target is already gone.
        if (dest.exists()) {
            dest.delete();
        }
        return new File(from).renameTo(dest);
    }
}
