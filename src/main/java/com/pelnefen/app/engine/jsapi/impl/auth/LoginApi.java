/*
 * Answers the JS login call with a login code fetched for the app container's app ID. If the
 * request sets showMgcLoginDialog and the user is not signed in, a login UI is shown first. That
 * UI is the host's custom login when MGCSharedModel.thirdLoginEnabled is set and a login callback
 * is registered, and an MgcLoginDialog otherwise. Only a successful login leads on to
 * fetchLoginCode; cancelling or an error fails the callback. In every other case fetchLoginCode
 * runs at once, stores the code in the container's AppConfig and returns it to JS as {"code":
 * code}.
 */
package com.pelnefen.app.engine.jsapi.impl.auth;

import android.content.Context;

import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.LoginErrorMsg;
import com.galrenex.leto.game.base.bean.LoginResultBean;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.interact.GetLoginCodeInteract;
import com.galrenex.leto.game.base.listener.ILoginListener;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.login.MgcLoginDialog;
import com.galrenex.leto.game.base.login.MgcLoginListener;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接入 MGC 登录，获取用户登录凭证（code）
 */
public class LoginApi extends AsyncJsApi {

    public final static String NAME = "login";

    /**
     * Set to true each time the custom login is shown; nothing in this class resets it.
     */
    boolean thirdLoginShown = false;

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, final int callbackId) {
        // The container's context serves both the signed-in check and as the host of whichever
        // login UI is shown.
        final Context c = webView.getInterfaceManager().getLetoAppContainer().getLetoContext();
        // The flag defaults to false, so a request without it never shows a login UI, even for a
        // signed-out user, and goes straight to the code request.
        if (data.optBoolean("showMgcLoginDialog", false)) {
            if (!LoginManager.isSignedIn(c)) {
                // Both conditions are needed: the switch being on with no registered callback
                // still falls back to the built-in dialog.
                if (MGCSharedModel.thirdLoginEnabled && LetoEvents.getLoginCallBack() != null) {
                    thirdLoginShown = true;
                    LetoEvents.showCustomLogin(c, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(String channel, String openId, boolean newUser) {
                            // The JS callback is answered only after the code arrives, not when
                            // the login itself succeeds.
                            fetchLoginCode(webView, callbackId);
                        }

                        @Override
                        public void onCancel() {
                            callbackFail(webView, callbackId);
                        }
                    });
                } else {
                    MgcLoginDialog dialog = new MgcLoginDialog();
                    dialog.showLogin(c, new MgcLoginListener() {
                        @Override
                        public void loginSuccess(LoginResultBean resultBean) {
                            fetchLoginCode(webView, callbackId);
                        }

                        @Override
                        public void loginError(LoginErrorMsg errMsg) {
                            callbackFail(webView, callbackId);
                        }

                        @Override
                        public void loginCancelled() {
                            callbackFail(webView, callbackId);
                        }
                    });
                }
            } else {
                fetchLoginCode(webView, callbackId);
            }
        } else {
            fetchLoginCode(webView, callbackId);
        }
    }

    /**
     * Requests a code for the container's app ID; success replies with the code, and failure
     * replies with a plain fail that ignores the error code and message.
     */
    private void fetchLoginCode(final ServiceWebView webView, final int callbackId) {
        final ILetoAppContainer container = webView.getInterfaceManager().getLetoAppContainer();
        GetLoginCodeInteract.getCode(container.getLetoContext(), container.getAppId(), new GetLoginCodeInteract.GetCodeListener() {
            @Override
            public void onSuccess(String code) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("code", code);
                AppConfig appConfig = container.getAppConfig();
                if (appConfig != null) {
                    // Keeping the code in AppConfig lets later calls read it back;
                    // OperateWxDataApi.requestUserInfo takes its code only from there.
                    appConfig.setCode(code);
                }
                callbackOk(webView, callbackId, result);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                callbackFail(webView, callbackId);
            }
        });
    }

}
