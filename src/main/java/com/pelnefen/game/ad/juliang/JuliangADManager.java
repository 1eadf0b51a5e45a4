/*
 * Ad manager for this platform built on BaseADManager; its onInit hook is empty, so construction
 * only hands the context and config to the base class.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.support.annotation.Keep;

import com.galrenex.leto.game.base.be.BaseADManager;
import com.galrenex.leto.game.base.be.bean.AdConfig;

@Keep
public class JuliangADManager extends BaseADManager {
    private static final String version = "6.1.8";
    private static final String TAG = "JuliangADManager";
    private static boolean sInit;

    public JuliangADManager(Context context, AdConfig adInfo) {
        super(context, adInfo);
    }
    @Override
    protected void onInit() {
    }
}
