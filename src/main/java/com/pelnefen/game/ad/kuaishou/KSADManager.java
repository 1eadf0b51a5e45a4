/*
 * Initializes the KsAdSDK in onInit from the ad config's app id and app name, with notifications
 * off and debug following the trace setting. Any Throwable from init is swallowed, so a failed
 * init leaves no sign here.
 */
package com.pelnefen.game.ad.kuaishou;

import android.content.Context;
import android.support.annotation.Keep;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.galrenex.leto.game.base.be.BaseADManager;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

/**
 * 快手 广告入口
 */
@Keep
public class KSADManager extends BaseADManager {

    private final static String TAG = "KSADManager";

    public KSADManager(Context context, AdConfig adCfg) {
        super(context, adCfg);
    }

    @Override
    protected void onInit() {
        LetoTrace.d(TAG, "onInit: "+mAdConfig.getApp_id());
        boolean isDebug = LetoTrace.isDebugMode();
        try {
            // Passes the application context, so the SDK holds that rather than whatever context
            // this manager was given.
            KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder()
                    .appId(mAdConfig.getApp_id())
                    .appName(mAdConfig.getAppName())
                    .showNotification(false)
                    .debug(isDebug)  //是否开启debug模式
                    .build());
        } catch (Throwable e) {

        }
    }
}
