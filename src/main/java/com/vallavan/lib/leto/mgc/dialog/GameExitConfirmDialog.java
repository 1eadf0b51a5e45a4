/*
 * Builds a confirm dialog whose style, layout and views are looked up by resource name through
 * MResource.getIdByName. The exit button dismisses the dialog and reports onExit(false). The
 * cancel button and the back key both go through cancel(), so the cancel listener reports
 * onExit(true).
 */
package com.vallavan.lib.leto.mgc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galrenex.leto.game.base.utils.MResource;

/**
 * Asks whether to leave the game: "退出" exits, "继续游戏" or back cancels.
 */
public class GameExitConfirmDialog extends Dialog {
    public GameExitConfirmDialog(Context context, String appId, final IMGCExitDialogListener listener) {
        super(context, MResource.getIdByName(context, "R.style.TransparentDialog"));
        setContentView(MResource.getIdByName(context, "R.layout.leto_mgc_dialog_exit"));
        TextView exit = findViewById(MResource.getIdByName(context, "R.id.leto_exit"));
        TextView cancel = findViewById(MResource.getIdByName(context, "R.id.leto_cancel"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is used rather than cancel() so the cancel listener below does not
                // fire, and the listener hears only onExit(false) for this button.
                dismiss();
                listener.onExit(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so this button takes the same path as the
                // back key and reaches the cancel listener.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires for both the cancel button and the back key, so both report isCancel as
                // true.
                listener.onExit(true);
            }
        });
    }
}
