/*
 * Posts the app id and a login code to the user-info URL. The answer's data reaches the listener
 * as an org.json JSONObject.
 */
package com.galrenex.leto.game.base.interact;

import android.content.Context;

import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Asks the runtime's server for the user data of the user a login code was given to.
 */
public class GetUserInfoInteract {

    public interface GetUserInfoListener {
        void onSuccess(JSONObject response);

        void onFail(String errCode, String errMsg);
    }

    public static void getUserInfo(Context context, String appId, String code, final GetUserInfoListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("code", code);
        // A null type makes the data decode as JsonObject, taken from this subclass's type
        // argument.
        OkHttpUtil.postMgcEncodeData(SdkApi.getUserInfo(), body.toString(), new HttpCallbackDecode<JsonObject>(context, null) {
            @Override
            public void onDataSuccess(JsonObject data) {
                try {
                    // The Gson object is turned into text and parsed again by org.json. Null data
                    // becomes the text "null", which does not parse as an object, so an empty data
                    // field ends in onFail.
                    listener.onSuccess(new JSONObject(String.valueOf(data)));
                } catch (Exception e) {
                    // Any exception from the parse, or from the listener's onSuccess, reaches
                    // onFail as NETWORK_ERROR.
                    onFailure(LetoError.NETWORK_ERROR, e.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFail(code, message);
            }
        });
    }
}
