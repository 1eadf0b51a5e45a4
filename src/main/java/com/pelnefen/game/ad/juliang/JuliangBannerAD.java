/*
 * Shows a banner by creating an SDK AdView in onInit and adding it to the container in show. An
 * anonymous AdBannerListener forwards the SDK callbacks to mAdListener as onPresent, onClick and
 * onFailed. load fetches nothing itself: if the view exists, it reports onAdLoaded with a count of
 * 1 straight away. The expected order is onInit, load, show, destroy. After destroy empties the
 * container and drops the view, load reports nothing and show only clears the container.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;

@Keep
public class JuliangBannerAD extends BaseAd {
    private static final String TAG = JuliangBannerAD.class.getSimpleName();
    AdBannerListener bannerAdListener;
    AdView adView;
    public JuliangBannerAD(Context context,
                        ViewGroup container,
                        AdConfig adInfo,
                        int platform,
                        IAdListener listener) {
        super(context, container, adInfo, platform, listener);
    }

    @Override
    protected void onInit() {
        // The listener is built before the try, so it already exists when the AdView constructor
        // runs.
        bannerAdListener = new AdBannerListener() {
            // ad shown
            @Override
            public void a(Object o) {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onPresent(mAdInfo);
                }
            }

            // ad clicked
            @Override
            public void a() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onClick(mAdInfo);
                }
            }

            // ad error
            @Override
            public void a(String s) {
                LetoTrace.d(TAG, "onAdError");
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, s);
                }
            }
        };
        try {
            // If this throws, adView stays null, so load stays silent and show leaves the
            // container empty.
            adView = new AdView(mContext, mPosId);
            adView.setAdListener(bannerAdListener);
        }catch (Throwable th) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "init fail..");
            }
        }
    }

    public void show() {
        try {
            if (mContainer != null) {
                // Clearing first stops repeated show calls from stacking views; adding a view that
                // already has a parent throws IllegalStateException, which the catch would only
                // print.
                mContainer.removeAllViews();
                if (adView != null) {
                    mContainer.addView(adView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        LetoTrace.d(TAG, "load");
        try {
            if (adView != null) {
                // Loaded is reported synchronously, based only on the view existing; the
                // listener's error callback can still arrive later with the SDK's own message.
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(mAdInfo, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            // Dropping the reference means a later load reports nothing until onInit runs again.
            adView = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
