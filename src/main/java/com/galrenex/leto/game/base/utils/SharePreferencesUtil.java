/*
 * Wraps SharedPreferences: each call opens the named file, or leto_sp, from the application
 * context and reads or writes one long or int key. Writes use apply, which updates memory at once
 * and disk later, so a load right after a save sees the new value.
 */
package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in shared preferences, in a named file or the SDK's default one.
 */
public class SharePreferencesUtil {
    private static final String DEFAULT_NAME = "leto_sp";

    private static SharedPreferences sp(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    /**
     * defValue comes back when the key is absent, e.g. loadLong(ctx, "k", -1) before any save
     * gives -1.
     */
    public static long loadLong(Context context, String name, String key, long defValue) {
        return sp(context, name).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        saveLong(context, DEFAULT_NAME, key, value);
    }

    public static long loadLong(Context context, String key, long defValue) {
        return loadLong(context, DEFAULT_NAME, key, defValue);
    }

    /**
     * The int helpers work only on the default file; there is no form that takes a file name.
     */
    public static void saveInt(Context context, String key, int value) {
        sp(context, DEFAULT_NAME).edit().putInt(key, value).apply();
    }

    public static int loadInt(Context context, String key, int defValue) {
        return sp(context, DEFAULT_NAME).getInt(key, defValue);
    }
}
