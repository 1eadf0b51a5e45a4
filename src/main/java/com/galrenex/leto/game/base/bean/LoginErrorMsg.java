package com.galrenex.leto.game.base.bean;

/**
 * Why a sign-in failed: the server's code and message.
 */
public class LoginErrorMsg {
    /**
     * The code HttpCallbackDecode passed to onFailure. It is empty when the reply had none.
     */
    public final String code;
    public final String msg;

    public LoginErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
