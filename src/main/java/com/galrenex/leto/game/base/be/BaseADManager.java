package com.galrenex.leto.game.base.be;

import android.content.Context;

import com.galrenex.leto.game.base.be.bean.AdConfig;

/**
 * A platform's SDK set-up, made once per platform from its ad config; onInit starts the SDK.
 * A throw from onInit leaves the manager not inited, with the reason kept.
 */
public abstract class BaseADManager {
    protected Context mContext;
    protected AdConfig mAdConfig;
    private String mInitError;

    public BaseADManager(Context context, AdConfig adConfig) {
        mContext = context;
        mAdConfig = adConfig;
        // onInit runs before the subclass's field initializers have run, so it must not rely on
        // them.
        try {
            onInit();
        } catch (Throwable e) {
            // valueOf makes a throw with no message count as failed too: the error becomes "null",
            // not null.
            mInitError = String.valueOf(e.getMessage());
        }
    }

    protected abstract void onInit();

    public boolean isInited() {
        return mInitError == null;
    }

    public String getInitError() {
        return mInitError;
    }
}
