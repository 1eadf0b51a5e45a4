package com.galrenex.leto.game.base.mgc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galrenex.leto.game.base.LetoAdApi;
import com.galrenex.leto.game.base.api.mgc.RedPackRequest;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.RewardVideoManager;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.CoinDialogScene;
import com.galrenex.leto.game.base.mgc.dialog.IMGCCoinDialogListener;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The coin dialogs: the day's coin limit, and the dialogs that grant a game's or the float's coins.
 */
public class MGCDialogUtil {

    /**
     * Tells the user the day's coins are used up; the button closes the dialog and calls the listener.
     */
    public static Dialog showCoinLimit(Context context, final View.OnClickListener listener) {
        // Not made non-cancelable, so the back key can close it without the listener being called.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("今日金币已达上限，明天再来吧")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            // No view exists to pass, so the listener receives null.
                            listener.onClick(null);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows the coins to be granted; the button adds them through the server, then closes the dialog and
     * tells the listener the coins added (0 when the server refused them).
     */
    public static Dialog showMGCCoinDialog(final Context context, String title, final int coin, int videoRatio,
                                           final CoinDialogScene scene, final IMGCCoinDialogListener listener) {
        // A null title falls back to the default heading.
        return showCoinDialog(context, title == null ? "恭喜获得" : title, coin, "领取", new Runnable() {
            @Override
            public void run() {
                // The game id and request id are sent empty; a null scene is sent as 0, otherwise
                // its ordinal.
                MGCApiUtil.addCoin(context, "", coin, "", scene == null ? 0 : scene.ordinal(), 0,
                        exitOnGrant(context, coin, false, listener));
            }
        });
    }

    /**
     * The red packet of a request (workflow 1: the coins are shown and granted on the button). The float's
     * video red packet (mode COIN_FLOAT_VIEW_VIDEO) plays a rewarded video first: watched to its end, the
     * video is counted and the coins of the day's video reward are granted through the server, then the
     * listener hears onExit(true, coins added); a video that failed or was left early grants nothing.
     */
    public static Dialog showRedPackDialogForWorkflow1(final Context context, final RedPackRequest request) {
        // Any mode other than the float's video red packet is granted like an ordinary coin
        // dialog.
        if (request.mode != RedPackRequest.Mode.COIN_FLOAT_VIEW_VIDEO) {
            return showMGCCoinDialog(context, "红包", request.coin, request.videoRatio, request.scene, request.listener);
        }
        return showCoinDialog(context, "红包", request.coin, "看视频领取", new Runnable() {
            @Override
            public void run() {
                playRewardedVideo(context, request);
            }
        });
    }

    /**
     * Not cancelable: the button is the user's only way to close it, so onButton runs whenever the
     * user closes it.
     */
    private static Dialog showCoinDialog(Context context, String title, int coin, String button, final Runnable onButton) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(coin + "金币")
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed first, so the dialog is gone before the server call or the
                        // video starts.
                        d.dismiss();
                        onButton.run();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private static void playRewardedVideo(final Context context, final RedPackRequest request) {
        LetoAdApi api = new LetoAdApi(context);
        // A null scene leaves the ad API's own scene unchanged.
        if (request.scene != null) {
            api.setScene(request.scene.ordinal());
        }
        final LetoAdApi.RewardedVideo video = api.createRewardedVideoAd();
        video.onError(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject data) {
                // The ad is destroyed on error and on close alike, so each show creates a fresh
                // one.
                video.destroy();
                ToastUtil.s(context, "填充失败，请稍后再试");
            }
        });
        video.onClose(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject data) {
                video.destroy();
                // Only a video watched to its end is counted and paid. Closing early or an ad
                // error never calls the listener.
                if (data.optBoolean("isEnded")) {
                    RewardVideoManager.addRewardVideoNumber(context);
                    // request.coin is used only when the server returns no bean; otherwise the
                    // coins reported are the ones the server added.
                    RewardVideoManager.getRewardedVideoCoin(context, exitOnGrant(context, request.coin, true, request.listener));
                }
            }
        });
        video.show();
    }

    /** Tells the listener, on the main thread, the coins the server added (0 when it refused them). */
    private static HttpCallbackDecode<AddCoinResultBean> exitOnGrant(Context context, final int coin, final boolean video,
                                                                     final IMGCCoinDialogListener listener) {
        return new HttpCallbackDecode<AddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                // A null bean reports the coins asked for; a bean reports what the server actually
                // added.
                done(data == null ? coin : data.getAdd_coins());
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                done(0);
            }

            private void done(final int added) {
                // Posted so the listener always runs on the main thread, whatever thread the reply
                // arrived on.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onExit(video, added);
                        }
                    }
                });
            }
        };
    }
}
