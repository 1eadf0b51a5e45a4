package com.galrenex.leto.game.base.login;

import android.content.Context;

/**
 * The signed-in user, kept in the login preferences.
 */
public class LoginManager {
    private static final String PREFS = "leto_login";
    private static final String KEY_MEM_ID = "mem_id";

    /** The signed-in member's id, or null when nobody is signed in. */
    public static String getMemId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MEM_ID, null);
    }
}
