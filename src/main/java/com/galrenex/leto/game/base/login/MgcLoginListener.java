/*
 * MgcLoginDialog calls the two result methods on the UI thread, and loginCancelled when the dialog
 * is cancelled.
 */
package com.galrenex.leto.game.base.login;

import com.galrenex.leto.game.base.bean.LoginErrorMsg;
import com.galrenex.leto.game.base.bean.LoginResultBean;

/**
 * How the built-in login dialog ended.
 */
public interface MgcLoginListener {
    void loginSuccess(LoginResultBean resultBean);

    void loginError(LoginErrorMsg errMsg);

    void loginCancelled();
}
