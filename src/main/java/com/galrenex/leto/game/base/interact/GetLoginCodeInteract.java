/*
 * Posts the app id and the current user id to the login-code URL through OkHttpUtil. The listener
 * gets the answer's code field or a failure, both on the request's thread.
 */
package com.galrenex.leto.game.base.interact;

import android.content.Context;

import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.google.gson.JsonObject;

/**
 * Asks the runtime's server for the user's login code in an app.
 */
public class GetLoginCodeInteract {

    public interface GetCodeListener {
        void onSuccess(String code);

        void onFail(String errCode, String errMsg);
    }

    public static void getCode(Context context, String appId, final GetCodeListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        // getUserId creates and stores a guest id when no member has signed in, so the body always
        // carries a mem_id.
        body.addProperty("mem_id", LoginManager.getUserId(context));
        // With a null type, HttpCallbackDecode takes JsonObject from this anonymous subclass's
        // type argument.
        OkHttpUtil.postMgcEncodeData(SdkApi.getLoginCode(), body.toString(), new HttpCallbackDecode<JsonObject>(context, null) {
            @Override
            public void onDataSuccess(JsonObject data) {
                if (data == null || !data.has("code")) {
                    // A reply with no data or no code field goes through the onFailure override
                    // below, so the listener sees code "-1".
                    onFailure("-1", "no code");
                    return;
                }
                listener.onSuccess(data.get("code").getAsString());
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFail(code, message);
            }
        });
    }
}
