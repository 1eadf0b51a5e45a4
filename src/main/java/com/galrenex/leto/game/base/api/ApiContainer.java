package com.galrenex.leto.game.base.api;

import android.content.Context;

import com.galrenex.leto.game.base.LetoAdApi;

import org.json.JSONObject;

/**
 * Runs the runtime's APIs for a native view outside a game: a rewarded video through LetoAdApi. The
 * result reaches the listener: success when the video was watched to the end.
 */
public class ApiContainer {

    public enum ApiName {
        SHOW_VIDEO
    }

    public interface IApiResultListener {
        void onApiSuccess(ApiName api, Object data);

        /** onlyShowFailedLog: the failure needs no message to the user (the video was closed early). */
        void onApiFailed(ApiName api, Object data, boolean onlyShowFailedLog);
    }

    private final LetoAdApi mAdApi;

    public ApiContainer(Context context) {
        mAdApi = new LetoAdApi(context);
    }

    public void showVideo(final IApiResultListener listener) {
        // Each call makes a new ad, which is destroyed in its close or error callback.
        final LetoAdApi.RewardedVideo video = mAdApi.createRewardedVideoAd();
        video.onClose(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject data) {
                // Destroying the ad clears its callbacks, so it reports nothing after this one.
                video.destroy();
                // A missing isEnded counts as false.
                if (data.optBoolean("isEnded")) {
                    listener.onApiSuccess(ApiName.SHOW_VIDEO, data);
                } else {
                    listener.onApiFailed(ApiName.SHOW_VIDEO, data, true);
                }
            }
        });
        video.onError(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject data) {
                video.destroy();
                listener.onApiFailed(ApiName.SHOW_VIDEO, data, false);
            }
        });
        // If there is no config slot, the error callback runs from inside this call.
        video.show();
    }
}
