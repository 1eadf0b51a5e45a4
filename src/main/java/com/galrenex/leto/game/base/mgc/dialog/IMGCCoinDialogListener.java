package com.galrenex.leto.game.base.mgc.dialog;

/**
 * Told when a coin dialog closes: whether a video was watched to the end and the coins granted.
 */
public interface IMGCCoinDialogListener {
    /**
     * coin is 0 when the server refused the grant; see MGCDialogUtil.exitOnGrant.
     */
    void onExit(boolean isVideoFinish, int coin);
}
