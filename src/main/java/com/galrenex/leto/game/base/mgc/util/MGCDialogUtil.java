package com.galrenex.leto.game.base.mgc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galrenex.leto.game.base.api.mgc.RedPackRequest;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.CoinDialogScene;
import com.galrenex.leto.game.base.mgc.dialog.IMGCCoinDialogListener;
import com.galrenex.leto.game.base.utils.MainHandler;

/**
 * The coin dialogs: the day's coin limit, and the dialog that grants a game's or the float's coins.
 */
public class MGCDialogUtil {

    /**
     * Tells the user the day's coins are used up; the button closes the dialog and calls the listener.
     */
    public static Dialog showCoinLimit(Context context, final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("今日金币已达上限，明天再来吧")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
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
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title == null ? "恭喜获得" : title)
                .setMessage(coin + "金币")
                .setCancelable(false)
                .setPositiveButton("领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        grant(context, coin, scene, listener);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The red packet of a request (workflow 1: the coins are shown and granted at once on the button).
     */
    public static Dialog showRedPackDialogForWorkflow1(Context context, RedPackRequest request) {
        return showMGCCoinDialog(context, "红包", request.coin, request.videoRatio, request.scene, request.listener);
    }

    private static void grant(Context context, final int coin, CoinDialogScene scene, final IMGCCoinDialogListener listener) {
        MGCApiUtil.addCoin(context, "", coin, "", scene == null ? 0 : scene.ordinal(), 0,
                new HttpCallbackDecode<AddCoinResultBean>(context, null) {
                    @Override
                    public void onDataSuccess(AddCoinResultBean data) {
                        done(data == null ? coin : data.getAdd_coins());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        done(0);
                    }

                    private void done(final int added) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onExit(false, added);
                                }
                            }
                        });
                    }
                });
    }
}
