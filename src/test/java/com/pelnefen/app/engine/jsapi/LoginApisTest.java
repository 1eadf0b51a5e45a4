/*
 * Runs login and operateWXData against a LetoApiServer started before each test and stopped after
 * it. login without a dialog answers a code that the server recorded for the current user and app
 * id "hello". operateWXData with the login dialog signs in from the typed mobile number and SMS
 * code and returns user info. After the leto_login preferences are cleared, a dialog confirmed
 * with empty fields answers login:fail once its request has reached the login endpoint.
 */
package com.pelnefen.app.engine.jsapi;

import android.app.Dialog;
import android.widget.EditText;

import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.server.LetoApiServer;
import com.pelnefen.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * login and operateWXData from the service, through the runtime's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestBase.RecordingWebViewShadow.class)
public class LoginApisTest extends ApiTestBase {
    private LetoApiServer server;

    /** The server answers before the app starts, as a host's does. */
    @Before
    @Override
    public void startApp() throws Exception {
        // Started before super.startApp, so the server is running when the app launches.
        server = LetoApiServer.start();
        super.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginAnswersCodeTheServerGaveForThisUser() throws Exception {
        core.invokeHandler("login", "{}", 4);
        JSONObject result = callbackJson(awaitCallback(4));
        assertEquals("login:ok", result.getString("errMsg"));
        // server.codes maps each issued code to the params it was issued for.
        JSONObject given = server.codes.get(result.getString("code"));
        assertEquals(LoginManager.getUserId(activity), given.getString("mem_id"));
        assertEquals("hello", given.getString("app_id"));
    }

    @Test
    public void userInfoAfterDialogLogin_failedLoginFails() throws Exception {
        core.invokeHandler("operateWXData", "{\"showMgcLoginDialog\":true,\"data\":{\"api_name\":\"webapi_getuserinfo\"}}", 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.leto_login_mobile)).setText("13800006789");
        ((EditText) dialog.findViewById(R.id.leto_login_sms_code)).setText("1234");
        dialog.findViewById(R.id.leto_login_ok).performClick();
        JSONObject result = callbackJson(awaitCallback(5));
        assertEquals("operateWXData:ok", result.getString("errMsg"));
        // The user is JSON encoded as a string inside data.data, so it is parsed twice.
        JSONObject user = new JSONObject(new JSONObject(result.getString("data")).getString("data"));
        assertEquals("User 6789", user.getString("nickName"));
        // Both fields follow from the typed number: the nickname takes its last four digits, and
        // the openId prefixes the app id "hello".
        assertEquals("hello_m13800006789", user.getString("openId"));
        assertTrue(LoginManager.isSignedIn(activity));

        activity.getSharedPreferences("leto_login", 0).edit().clear().commit();
        core.invokeHandler("login", "{\"showMgcLoginDialog\":true}", 6);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.leto_login_ok).performClick();
        assertEquals("login:fail", callbackJson(awaitCallback(6)).getString("errMsg"));
        // The last request the server received was to the login endpoint, so the failure followed
        // a real login attempt.
        assertTrue(server.received().get(server.received().size() - 1).startsWith("/api/v1/user/login "));
    }
}
