package com.galrenex.leto.game.base.api;

import android.content.Context;

import com.galrenex.leto.game.base.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of native APIs that a mini app calls by name.
 */
public abstract class AbsModule {
    protected Context mContext;

    public AbsModule(Context context) {
        mContext = context;
    }

    /** The API names this module answers. */
    public abstract String[] getApiNames();

    /** Runs the API named event with its JSON params and answers the callback. */
    public abstract void invoke(String event, String params, IApiCallback callback);

    /** The result text of an API call: the data with errCode (0 for success) and errMsg. */
    public static String packageResultData(int errCode, JSONObject data) {
        // The given object is changed and returned, not copied.
        JSONObject result = data == null ? new JSONObject() : data;
        try {
            result.put("errCode", errCode);
            // An errMsg already in the data is kept. For example, packageResultData(1, null) gives
            // {"errCode":1,"errMsg":"fail"}.
            if (!result.has("errMsg")) {
                result.put("errMsg", errCode == 0 ? "ok" : "fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
