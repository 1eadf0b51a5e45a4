/*
 * Callback that receives the login result bean on success, or a cancel notice when the user
 * abandons login.
 */
package com.galrenex.leto.game.base.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.bean.LoginResultBean;

@Keep
public interface ILetoLoginResultCallback {
    /**
     * 登录成功回调
     */
    void onLoginSuccess(LoginResultBean loginResultBean);

    /**
     * 取消登录
     */
    void onCancel();
}
