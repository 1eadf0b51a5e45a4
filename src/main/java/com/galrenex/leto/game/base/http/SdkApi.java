package com.galrenex.leto.game.base.http;

import android.text.TextUtils;

/**
 * URLs of the runtime's server, all under SdkConstant.BASE_URL.
 */
public class SdkApi {
    /** True when BASE_URL points at the test server; no setting makes it so. */
    public static boolean isTestServer = false;

    public static void setBaseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            SdkConstant.BASE_URL = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    private static String api(String path) {
        return SdkConstant.BASE_URL + "/api/v1/" + path;
    }

    /** Post {app_id, mem_id, device}: answers {code}, the app's login code for that user. */
    public static String getLoginCode() {
        return api("user/code");
    }

    /** Post {app_id, code}: answers the user data stored for the user that code was given to. */
    public static String getUserInfo() {
        return api("user/info");
    }

    /** Post {mobile, sms_code, device}: signs the user in and answers {mem_id, mobile, nickname}. */
    public static String getLogin() {
        return api("user/login");
    }
}
