/*
 * Wraps the SDK's InterstitialAD in the BaseAd lifecycle: onInit builds the ad object and attaches
 * a GDTInterstitialADListener made with this wrapper, load and show pass through to the SDK
 * object, and destroy releases it. Failures are reported through mAdListener with a short reason
 * string, and only when that listener is non-null. These include a throw during init, an ad object
 * that is still null, a load timeout and an SDK exception. load and show rely on onInit having run
 * first, since while mIAD is null they report "no init Ad" instead of calling the SDK.
 */
package com.pelnefen.game.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

@Keep
public class GDTInterstitialADLegacy extends BaseAd {
    private static final String TAG = "GDTInterstitialAD";
    InterstitialAD mIAD;
    AbstractInterstitialADListener mInterstitialADListener;

    public GDTInterstitialADLegacy(Context context,
                             ViewGroup container,
                             AdConfig adInfo,
                             int platform,
                             IAdListener listener) {
        super(context, container, adInfo, platform, listener);
    }

    @Override
    protected void onInit() {
        try {
            // The cast needs mContext to be an Activity; any other Context throws a
            // ClassCastException before mIAD is assigned, which the catch below turns into an init
            // failure.
            mIAD = new InterstitialAD((Activity)mContext, mAppId, mPosId);
            mInterstitialADListener = new GDTInterstitialADListener(this);
            mIAD.setADListener(mInterstitialADListener);
        } catch (Throwable th) {
            th.printStackTrace();
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "init interstitial ad  error");
            }
        }
    }

    @Override
    protected void handlerTimeOut() {
        if (mAdListener != null) {
            mAdListener.onFailed(mAdInfo, "load timeout");
        }
    }

    @Override
    public void show() {
        try {
            if (mIAD != null) {
                mIAD.show();
            } else {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "no init Ad");
                }
            }
        } catch (Throwable th) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "show exception");
            }
        }
    }

    @Override
    public void load() {
        try {
            if (mIAD != null) {
                mIAD.loadAD();
            } else {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "no init Ad");
                }
            }
        } catch (Throwable th) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "load exception");
            }
        }
    }

    @Override
    public void destroy() {
        // Does nothing when init never produced an ad object; mIAD keeps its reference after the
        // SDK destroy call.
        if (mIAD != null) {
            //销毁广告对象
            mIAD.destroy();
        }
    }

}
