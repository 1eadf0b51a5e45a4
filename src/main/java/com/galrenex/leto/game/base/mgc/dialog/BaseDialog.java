/*
 * A plain Dialog subclass whose constructors each pass their arguments straight to the matching
 * Dialog constructor, so the coin and reward dialogs share one base type.
 */
package com.galrenex.leto.game.base.mgc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the runtime's coin and reward dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Passes whether back and outside touches may cancel the dialog, and the listener called when
     * they do.
     */
    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
