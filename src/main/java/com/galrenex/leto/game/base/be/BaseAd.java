package com.galrenex.leto.game.base.be;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.bean.AdConfig;

/**
 * An ad of one platform, made from its ad config: the container it shows in, the platform's app
 * and position ids, and the listener it reports to. onInit runs when the ad is made; a load that
 * gets no answer within the time-out calls handlerTimeOut.
 */
public abstract class BaseAd {
    /**
     * 10 seconds, in milliseconds.
     */
    protected static final int DEFAULT_TIMEOUT = 10 * 1000;
    protected Context mContext;
    protected ViewGroup mContainer;
    protected AdConfig mAdInfo;
    protected AdConfig mAdCfg;
    protected String mAppId;
    protected String mPosId;
    protected int mPlatform;
    protected IAdListener mAdListener;
    /**
     * Uses the main looper, so handlerTimeOut runs on the main thread whichever thread started the
     * timeout.
     */
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handlerTimeOut();
        }
    };

    public BaseAd(Context context, ViewGroup container, AdConfig adConfig, int platform, IAdListener listener) {
        this(context, container, adConfig, platform, listener, true);
    }

    /**
     * initNow false lets a subclass set its own fields first and then call onInit itself, as
     * BaseVideoAd does.
     */
    protected BaseAd(Context context, ViewGroup container, AdConfig adConfig, int platform, IAdListener listener, boolean initNow) {
        mContext = context;
        mContainer = container;
        mAdInfo = adConfig;
        // mAdInfo and mAdCfg refer to the same object.
        mAdCfg = adConfig;
        // adConfig must not be null.
        mAppId = adConfig.getApp_id();
        mPosId = adConfig.getPos_id();
        mPlatform = platform;
        mAdListener = listener;
        if (initNow) {
            onInit();
        }
    }

    protected abstract void onInit();

    /** Called when a load started with startTimeout got no answer in time. */
    protected void handlerTimeOut() {
    }

    public abstract void load();

    public abstract void show();

    public abstract void destroy();

    protected void startTimeout() {
        // Drops any pending time-out first, so only the latest start counts.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutHandler.postDelayed(mTimeoutRunnable, DEFAULT_TIMEOUT);
    }

    protected void clearTimeout() {
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
    }

    public AdConfig getAdInfo() {
        return mAdInfo;
    }

    public IAdListener getAdListener() {
        return mAdListener;
    }
}
