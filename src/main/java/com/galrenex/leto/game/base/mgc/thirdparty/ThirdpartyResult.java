package com.galrenex.leto.game.base.mgc.thirdparty;

import android.support.annotation.Keep;

/**
 * What a host's third-party handler reports back: 0 for success, else an error code and message.
 */
@Keep
public class ThirdpartyResult {
    /**
     * A fresh result reads as success with an empty message until the host sets an error code.
     */
    private int _errCode = 0;
    private String _errMsg = "";

    public int getErrCode() {
        return _errCode;
    }

    public void setErrCode(int errCode) {
        _errCode = errCode;
    }

    public String getErrMsg() {
        return _errMsg;
    }

    public void setErrMsg(String errMsg) {
        _errMsg = errMsg;
    }
}
