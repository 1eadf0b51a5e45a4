// Stand-in for UMeng share's PlatformConfig, which is not served: keeps the WeChat app id.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }
}
