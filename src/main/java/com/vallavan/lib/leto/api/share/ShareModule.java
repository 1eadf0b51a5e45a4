/*
 * Offers one API name to the mini-app bridge. It handles a call by parsing the JSON params,
 * turning the platform string into a SHARE_PLATFORM constant, and passing url, title, text and
 * thumb to ShareManager. Each outcome becomes one callback result: code 0 with errMsg "ok" on
 * success, or code 1 with the error text or "cancel" otherwise. onStart sends nothing. Any
 * exception while parsing or starting the share is answered with code 1 and an empty platform.
 */
package com.vallavan.lib.leto.api.share;

import android.content.Context;
import android.support.annotation.Keep;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.pelnefen.game.base.bean.SHARE_PLATFORM;
import com.pelnefen.game.share.ShareManager;
import com.vallavan.lib.leto.listener.ILetoShareListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share API of a mini app: shareToPlatform({platform: "WEIXIN" | "WEIXIN_CIRCLE", url, title,
 * text, thumb}) shares a link through ShareManager and answers with the platform on success.
 */
@Keep
public class ShareModule extends AbsModule {
    public static final String API_SHARE_TO_PLATFORM = "shareToPlatform";

    public ShareModule(Context context) {
        super(context);
        // Initialised in the constructor so the manager is ready before invoke can run.
        ShareManager.init(context);
    }

    @Override
    public String[] getApiNames() {
        return new String[]{API_SHARE_TO_PLATFORM};
    }

    @Override
    public void invoke(String event, String params, final IApiCallback callback) {
        try {
            JSONObject args = new JSONObject(params);
            // optString gives "" for a missing key, and valueOf throws IllegalArgumentException
            // for that or any unknown name, which lands in the catch below.
            SHARE_PLATFORM platform = SHARE_PLATFORM.valueOf(args.optString("platform"));
            ShareManager.shareToPlatform(mContext, platform, new ILetoShareListener() {
                @Override
                public void onStart(SHARE_PLATFORM platform) {
                }

                @Override
                public void onResult(SHARE_PLATFORM platform) {
                    callback.onResult(packageResultData(0, result(platform, "ok")));
                }

                @Override
                public void onError(SHARE_PLATFORM platform, Throwable t) {
                    // String.valueOf turns a null message into the text "null" instead of failing.
                    callback.onResult(packageResultData(1, result(platform, String.valueOf(t.getMessage()))));
                }

                @Override
                public void onCancel(SHARE_PLATFORM platform) {
                    callback.onResult(packageResultData(1, result(platform, "cancel")));
                }
            }, args.optString("url"), args.optString("title"), args.optString("text"), args.optString("thumb"));
        } catch (Exception e) {
            callback.onResult(packageResultData(1, result(null, String.valueOf(e.getMessage()))));
        }
    }

    /**
     * Builds {platform, errMsg}. A JSONException from put is only logged, and the partly filled
     * object is still returned.
     */
    private static JSONObject result(SHARE_PLATFORM platform, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("platform", platform == null ? "" : platform.name());
            data.put("errMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
