package com.galrenex.leto.game.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galrenex.leto.game.base.bean.LoginResultBean;

import java.util.UUID;

/**
 * The signed-in user; before any sign-in a guest id, made once and kept.
 */
public class LoginManager {
    private static final String PREFS = "leto_login";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MOBILE = "mobile";

    public static String getUserId(Context context) {
        // Using the application context keeps the prefs from holding on to an activity.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        // A missing or empty id makes "guest_" plus 32 hex digits. apply() stores it in memory at
        // once, so later calls in the process get the same id.
        if (TextUtils.isEmpty(userId)) {
            userId = "guest_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    /** True once a member signed in (saveLogin), not only a guest id made. */
    public static boolean isSignedIn(Context context) {
        // Signed in means a mobile number is saved. A guest id alone does not count.
        return !TextUtils.isEmpty(prefs(context).getString(KEY_MOBILE, null));
    }

    /** Keeps the member who signed in: its id becomes the user id. */
    public static void saveLogin(Context context, LoginResultBean result) {
        // mem_id replaces the guest id, which is not kept. An empty mem_id makes the next
        // getUserId create a new guest id.
        prefs(context).edit().putString(KEY_USER_ID, result.getMem_id()).putString(KEY_MOBILE, result.getMobile()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in member's id: the user id. */
    public static String getMemId(Context context) {
        // This gives the same value as getUserId, so before sign-in it is the guest id.
        return getUserId(context);
    }
}
