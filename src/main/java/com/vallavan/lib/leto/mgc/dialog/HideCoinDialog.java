package com.vallavan.lib.leto.mgc.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog asking whether to hide the coin float.
 */
public class HideCoinDialog extends Dialog {
    /**
     * The constructor sets no content, title or buttons.
     */
    public HideCoinDialog(Context context) {
        super(context);
    }
}
