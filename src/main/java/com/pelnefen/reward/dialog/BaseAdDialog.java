/*
 * Base dialog that owns an ad API instance and up to two ads, a feed ad and a rewarded video ad,
 * which last only while the dialog is attached. Every constructor builds the LetoAdApi from the
 * given context. showFeedAd creates, wires and shows a feed ad inside a caller's view group, and
 * onDetachedFromWindow destroys whichever ads are still held.
 */
package com.pelnefen.reward.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.LetoAdApi;
import com.galrenex.leto.game.base.mgc.dialog.BaseDialog;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BaseAdDialog extends BaseDialog {
    protected LetoAdApi _api;
    protected LetoAdApi.FeedAd _feedAd;
    protected LetoAdApi.RewardedVideo _rewardedVideoAd;

    public BaseAdDialog(@NonNull Context context) {
        super(context);
        _api = new LetoAdApi(context);
    }

    public BaseAdDialog(@NonNull Context context, int theme) {
        super(context, theme);
        _api = new LetoAdApi(context);
    }

    protected BaseAdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        _api = new LetoAdApi(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each ad is destroyed and its field cleared, so a second detach finds null and does
        // nothing.
        if (_feedAd != null) {
            _feedAd.destroy();
            _feedAd = null;
        }
        if (_rewardedVideoAd != null) {
            _rewardedVideoAd.destroy();
            _rewardedVideoAd = null;
        }
    }


    public void showFeedAd(ViewGroup viewGroup) {
        // The options come out as {"style":{"hide_button":true}}; if a put fails, the stack trace
        // is printed and the ad is still created with whatever was added.
        JSONObject options = new JSONObject();
        try {
            JSONObject style = new JSONObject();
            style.put("hide_button", true);
            options.put("style", style);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _feedAd = _api.createFeedAd(options, viewGroup, null);
        // The error, load and show listeners only log the event JSON under one tag, and they are
        // attached before show() so they are in place when it runs.
        _feedAd.onError(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject result) {
                LetoTrace.d("diom_reward_dialog", "onError: " + result.toString());
            }
        });
        _feedAd.onLoad(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject result) {
                LetoTrace.d("diom_reward_dialog", "onLoad: " + result.toString());
            }
        });

        _feedAd.onShow(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject result) {
                LetoTrace.d("diom_reward_dialog", "onShow: " + result.toString());
            }
        });
        _feedAd.show(null);
    }

    public void getRewardedVideoAd() {
        // Asks the API to create a rewarded video ad, passing no arguments.
        _api.createRewardedVideoAd();
    }
}
