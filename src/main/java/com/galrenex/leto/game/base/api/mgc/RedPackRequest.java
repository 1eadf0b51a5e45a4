/*
 * Plain public fields filled by the caller; any field left unset stays 0 or null.
 */
package com.galrenex.leto.game.base.api.mgc;

import com.galrenex.leto.game.base.mgc.bean.CoinDialogScene;
import com.galrenex.leto.game.base.mgc.dialog.IMGCCoinDialogListener;

/**
 * What a red-packet dialog shows and grants.
 */
public class RedPackRequest {
    /**
     * With only one constant, a set mode can only be COIN_FLOAT_VIEW_VIDEO.
     */
    public enum Mode {
        COIN_FLOAT_VIEW_VIDEO
    }

    public Mode mode;
    public int redPackId;
    public int workflow;
    public CoinDialogScene scene;
    public int coin;
    public int videoRatio;
    public IMGCCoinDialogListener listener;
}
