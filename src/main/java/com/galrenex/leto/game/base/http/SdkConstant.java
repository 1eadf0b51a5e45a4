package com.galrenex.leto.game.base.http;

/**
 * The runtime's server root. It is a setting: the system property "leto.base_url", or what
 * SdkApi.setBaseUrl was given (LetoApp.init passes the host's meta-data LETO_API_URL). It is read
 * when a class builds its URLs, so set it before the features start.
 */
public class SdkConstant {
    /**
     * This is empty when the property is unset, until setBaseUrl gives a root.
     */
    public static String BASE_URL = System.getProperty("leto.base_url", "");
}
