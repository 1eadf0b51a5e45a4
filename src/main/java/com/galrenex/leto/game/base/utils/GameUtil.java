package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.login.LoginManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Small values of the SDK kept in files under the app's files dir, one file per name: text,
 * numbers and objects as JSON.
 */
public class GameUtil {
    /**
     * Every name is a plain file directly under getFilesDir(), so two callers using one name
     * overwrite each other.
     */
    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static void saveString(Context context, String content, String fileName) {
        try (FileOutputStream out = new FileOutputStream(file(context, fileName))) {
            // Null content writes an empty file, which loadStringFromFile then returns as "".
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when there is none. */
    public static String loadStringFromFile(Context context, String fileName) {
        File f = file(context, fileName);
        if (!f.exists()) {
            return null;
        }
        // The file is read fully into one array, sized from its length.
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            // read may return fewer bytes than asked, so it loops. A file that shrinks meanwhile
            // ends at -1 with the bytes read so far.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveInt(Context context, int value, String fileName) {
        saveString(context, String.valueOf(value), fileName);
    }

    /** The saved number, or 0 when there is none. */
    public static int loadInt(Context context, String fileName) {
        String s = loadStringFromFile(context, fileName);
        try {
            // Trimmed so a trailing newline still parses. Text that is not a number, or
            // "2147483648", which overflows int, gives 0.
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveType(Context context, Object value, String fileName) {
        saveString(context, new Gson().toJson(value), fileName);
    }

    /** The saved JSON read as the given type, or null when there is none or it does not parse. */
    public static Object loadType(Context context, String fileName, Type type) {
        String s = loadStringFromFile(context, fileName);
        // A missing file and an empty one are both treated as nothing saved.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // Gson throws JsonSyntaxException, a RuntimeException, on bad JSON. That becomes null,
            // like a missing file.
            return new Gson().fromJson(s, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The details saved for the game when it was last played, or null. */
    public static GameModel getGameDetail(Context context, String appId) {
        // The name must match the one saveGameRecord writes, "__leto_game_" plus the game id.
        return (GameModel) loadType(context, "__leto_game_" + appId, GameModel.class);
    }

    /** Keeps the played game's details for the user; type 1 is a played record. */
    public static void saveGameRecord(Context context, String userId, int type, GameModel game) {
        // The details file is keyed by game only, so it is shared across users and types.
        saveType(context, game, "__leto_game_" + game.getId());
        // Holds only the last game id for this type and user, for example "__leto_recent_1_42".
        // Each save overwrites it.
        saveString(context, game.getId(), "__leto_recent_" + type + "_" + userId);
    }

    /** The number saved under name for the signed-in user, or 0. */
    public static long loadLongForCurrentUser(Context context, String name) {
        // The key gets the current user id from LoginManager appended, so another user reads a
        // different file and gets 0.
        String s = loadStringFromFile(context, name + "_" + LoginManager.getUserId(context));
        try {
            // Anything unparsable, including overflow past long, reads as 0.
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveLongForCurrentUser(Context context, long value, String name) {
        saveString(context, String.valueOf(value), name + "_" + LoginManager.getUserId(context));
    }
}
