/*
 * Starts the Sigmob SDK for the ad platform: the init hook hands the configured app id and app
 * token to the shared WindAds instance.
 */
package com.pelnefen.game.ad.sigmob;

import android.content.Context;
import android.support.annotation.Keep;

import com.galrenex.leto.game.base.be.BaseADManager;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

@Keep
public class SigmobADManager extends BaseADManager {
    private static final String TAG = "SigmobADManager";
    private static final String version = "2.21.0";

    public SigmobADManager(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    protected void onInit() {
        // Logs under a fixed tag literal rather than the TAG constant, so filtering the log by TAG
        // will not show this line.
        LetoTrace.d("Leto","sigmob ad start init");
        WindAds.sharedAds().startWithOptions(mContext, new WindAdOptions(mAdConfig.getApp_id(), mAdConfig.getApp_token()));
    }
}
