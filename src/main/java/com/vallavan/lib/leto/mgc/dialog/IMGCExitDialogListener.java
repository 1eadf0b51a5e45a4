package com.vallavan.lib.leto.mgc.dialog;

/**
 * The exit dialog's answer: cancelled, or exit.
 */
public interface IMGCExitDialogListener {
    /**
     * isCancel true means the player chose to keep playing.
     */
    void onExit(boolean isCancel);
}
