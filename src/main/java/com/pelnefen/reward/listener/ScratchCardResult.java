/*
 * Result handed to ScratchCardRequest.notifyEnterResult: a ThirdpartyResult plus an integer status
 * that stays 0 until setStatus changes it.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.thirdparty.ThirdpartyResult;

/**
 * 刮刮卡结果
 *
 */
@Keep
public class ScratchCardResult extends ThirdpartyResult {

    private int _status = 0;

    public ScratchCardResult() {

    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        this._status = status;
    }
}
