package com.pelnefen.reward.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat game's progress: one value for the device and one string per key (a user's progress),
 * kept in the reward module's own preferences.
 */
public class ChatProgressStore {
    private static final String PREFS = "leto_reward_chat";
    private static final String KEY_GAME_PROGRESS = "chat_game_progress";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setChatGameProgress(Context context, long progress) {
        // apply writes in the background, but a read right after still sees the new value.
        prefs(context).edit().putLong(KEY_GAME_PROGRESS, progress).apply();
    }

    public static long getChatGameProgress(Context context) {
        // The value is 0 when never set.
        return prefs(context).getLong(KEY_GAME_PROGRESS, 0);
    }

    public static String loadUserChatProgress(Context context, String userId) {
        // This gives an empty string when the user has no saved progress.
        return prefs(context).getString(userId, "");
    }

    /**
     * User keys share the file with KEY_GAME_PROGRESS, so a key must not equal it: that entry
     * holds a long.
     */
    public static void saveUserChatProgress(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
