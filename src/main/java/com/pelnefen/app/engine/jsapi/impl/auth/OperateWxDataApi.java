/*
 * Serves operateWXData from both service and page web views by dispatching on data.api_name. For
 * "webapi_getuserinfo" it can first run the same login flow as LoginApi and then chains
 * requestLoginCode into requestUserInfo. The code stored in AppConfig by the first step is the one
 * sent with the user-info request. A signed-in user, or a request without showMgcLoginDialog, goes
 * straight to requestUserInfo with whatever code is already stored. "webapi_getuserallappauth" is
 * answered at once with a fixed authSetting map, and any other name fails. Each reply's "data" is
 * a JSON string that itself holds JSON strings.
 */
package com.pelnefen.app.engine.jsapi.impl.auth;

import android.app.Activity;

import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.BaseWebView;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.LoginErrorMsg;
import com.galrenex.leto.game.base.bean.LoginResultBean;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.interact.GetLoginCodeInteract;
import com.galrenex.leto.game.base.interact.GetUserInfoInteract;
import com.galrenex.leto.game.base.listener.ILoginListener;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.login.MgcLoginDialog;
import com.galrenex.leto.game.base.login.MgcLoginListener;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateWxDataApi extends AsyncJsApi {

    public final static String NAME = "operateWXData";

    /**
     * Set to true each time the custom login is shown; this class never reads or resets it.
     */
    boolean thirdLoginShown = false;

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, final int callbackId) {
        handleOperate(webView, data, callbackId);
    }

    @Override
    public void invokePage(final PageWebView webView, JSONObject data, final int callbackId) {
        handleOperate(webView, data, callbackId);
    }

    /**
     * Runs only after a fresh login: it fetches a new code, stores it, and continues to
     * requestUserInfo. If the code request fails, JS gets a fail and no user info is requested.
     */
    private void requestLoginCode(final BaseWebView webView, final int callbackId) {
        final ILetoAppContainer container = webView.getInterfaceManager().getLetoAppContainer();
        GetLoginCodeInteract.getCode(container.getLetoContext(), container.getAppId(), new GetLoginCodeInteract.GetCodeListener() {
            @Override
            public void onSuccess(String code) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("code", code);
                AppConfig appConfig = container.getAppConfig();
                if (appConfig != null) {
                    // The store must come before requestUserInfo, because that method takes the
                    // code only from AppConfig and not from this callback.
                    appConfig.setCode(code);
                }
                requestUserInfo(webView, callbackId);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                callbackFail(webView, callbackId);
            }
        });
    }

    private void requestUserInfo(final BaseWebView webView, final int callbackId) {
        final ILetoAppContainer container = webView.getInterfaceManager().getLetoAppContainer();
        AppConfig appConfig = container.getAppConfig();
        // With no AppConfig, the user-info request is sent with an empty code.
        String code = appConfig != null ? appConfig.getCode() : "";
        GetUserInfoInteract.getUserInfo(webView.getContext(), container.getAppId(), code, new GetUserInfoInteract.GetUserInfoListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Map<String, Object> result = new HashMap<String, Object>();
                try {
                    // A response without userInfo still yields a "data" entry, built from an empty
                    // object.
                    JSONObject userInfoJSON = response.optJSONObject("userInfo");
                    if (userInfoJSON == null) {
                        userInfoJSON = new JSONObject();
                    }
                    JSONObject ret = new JSONObject();
                    // The user info is wrapped twice as strings. For example, {"nickName":"a"}
                    // becomes {"data":"{\"nickName\":\"a\"}"}, and that whole object is then
                    // stored as a string under result "data".
                    ret.put("data", userInfoJSON.toString());
                    result.put("data", ret.toString());
                    // Missing encryptedData, signature or iv become empty strings rather than
                    // being left out.
                    result.put("encryptedData", response.optString("encryptedData", ""));
                    result.put("signature", response.optString("signature", ""));
                    result.put("iv", response.optString("iv", ""));
                    callbackOk(webView, callbackId, result);
                } catch (JSONException e) {
                    AppLogger.logException("JsApi", e);
                    callbackFail(webView, callbackId);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                callbackFail(webView, callbackId);
            }
        });
    }

    /**
     * Dispatch point for both invoke paths, so service and page views behave the same.
     */
    private void handleOperate(final BaseWebView webView, JSONObject data, final int callbackId) {
        try {
            JSONObject dataJSON = data.optJSONObject("data");
            // With no "data" object the name is empty and the request falls to the unhandled
            // branch. A "data" object that lacks api_name makes getString throw, and the outer
            // catch turns that into a fail.
            String api_name = dataJSON != null ? dataJSON.getString("api_name") : "";
            if (api_name.equals("webapi_getuserinfo")) {
                if (data.optBoolean("showMgcLoginDialog", false)) {
                    // Unlike LoginApi, the signed-in check and login UI here use the container's
                    // Activity rather than its context.
                    final Activity activity = webView.getInterfaceManager().getLetoAppContainer().getActivity();
                    if (!LoginManager.isSignedIn(activity)) {
                        if (MGCSharedModel.thirdLoginEnabled && LetoEvents.getLoginCallBack() != null) {
                            thirdLoginShown = true;
                            LetoEvents.showCustomLogin(activity, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(String channel, String openId, boolean newUser) {
                                    requestLoginCode(webView, callbackId);
                                }

                                @Override
                                public void onCancel() {
                                    callbackFail(webView, callbackId);
                                }
                            });
                        } else {
                            MgcLoginDialog dialog = new MgcLoginDialog();
                            dialog.showLogin(activity, new MgcLoginListener() {
                                @Override
                                public void loginSuccess(LoginResultBean resultBean) {
                                    requestLoginCode(webView, callbackId);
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
                        // An already signed-in user skips the code fetch and relies on a code
                        // stored by an earlier call.
                        requestUserInfo(webView, callbackId);
                    }
                } else {
                    requestUserInfo(webView, callbackId);
                }
            } else if (api_name.equals("webapi_getuserallappauth")) {
                // report every scope as granted
                Map<String, Object> result = new HashMap<String, Object>();
                // The reply reads data → string of {"data": string of {"authSetting": {scope:
                // true, …}}}.
                JSONObject dataJSONObject = new JSONObject();
                JSONObject resultJSONObject = new JSONObject();
                JSONObject authJSONObject = new JSONObject();
                resultJSONObject.put("authSetting", authJSONObject);
                authJSONObject.put("scope.userInfo", true);
                authJSONObject.put("scope.userLocation", true);
                authJSONObject.put("scope.address", true);
                authJSONObject.put("scope.invoiceTitle", true);
                authJSONObject.put("scope.werun", true);
                authJSONObject.put("scope.record", true);
                authJSONObject.put("scope.writePhotosAlbum", true);
                authJSONObject.put("scope.camera", true);
                dataJSONObject.put("data", resultJSONObject.toString());
                result.put("data", dataJSONObject.toString());
                callbackOk(webView, callbackId, result);
            } else {
                // Any other api_name is logged together with the full request and failed.
                AppLogger.e("JsApi", "unhandled " + getName() + ";data=" + data);
                callbackFail(webView, callbackId);
            }
        } catch (Throwable e) {
            callbackFail(webView, callbackId);
        }
    }
}
