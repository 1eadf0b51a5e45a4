/*
 * Adapts a Sigmob splash ad to the base ad contract. load only builds and configures a
 * WindSplashAdRequest. show then creates a WindSplashAD from the host Activity, the container and
 * that request, with a listener that relays present, failure, click and close events to
 * mAdListener. load must therefore run before show, and mContext must be an Activity for the cast
 * in show.
 */
package com.pelnefen.game.ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

@Keep
public class SigmobSplashAD extends BaseAd {
    private static final String TAG = SigmobSplashAD.class.getSimpleName();

    /**
     * Written by load and read by show; still null if load was never called.
     */
    WindSplashAdRequest splashAdRequest;
    WindSplashAD mWindSplashAD;

    public SigmobSplashAD(Context context, ViewGroup adContainer, AdConfig adConfig, int track, IAdListener adListener) {
        super(context, adContainer, adConfig,track,  adListener);
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void show() {
        showSplashAd();
    }

    @Override
    public void load() {
        loadSplashAd();
    }

    @Override
    public void destroy() {
        // Empties the container the splash was placed in; the request and splash objects are left
        // as they are.
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    @Override
    protected void handlerTimeOut() {

    }

    private void loadSplashAd() {
        try {
            splashAdRequest = new WindSplashAdRequest(mPosId, null, null);
            // Disables the SDK's auto-hide and passes a fetch delay of 5 as is; the title is the
            // app name looked up for this package, and the description is an empty string.
            splashAdRequest.setDisableAutoHideAd(true);
            splashAdRequest.setFetchDelay(5);
            splashAdRequest.setAppTitle(BaseAppUtil.getAppName(mContext, mContext.getPackageName()));
            splashAdRequest.setAppDesc("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplashAd() {
        // All four callbacks pass mAdInfo and check mAdListener for null before calling it.
        mWindSplashAD = new WindSplashAD((Activity) mContext, mContainer, splashAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                LetoTrace.d(TAG, "onSplashAdSuccessPresentScreen");
                if (mAdListener != null) {
                    mAdListener.onPresent(mAdInfo);
                }
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
                // Every present failure is reported with the same fixed message; the SDK error
                // text goes only to the log.
                LetoTrace.d(TAG, "onSplashAdFailToPresent:errorMessage = " + windAdError.getMessage());
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "onNoAdError");
                }
            }

            @Override
            public void onSplashAdClicked() {
                LetoTrace.d(TAG, "onSplashAdClicked");
                if (mAdListener != null) {
                    mAdListener.onClick(mAdInfo);
                }
            }

            @Override
            public void onSplashClosed() {
                LetoTrace.d(TAG, "onSplashClosed");
                if (mAdListener != null) {
                    mAdListener.onDismissed(mAdInfo);
                }
            }
        });
    }
}
