/*
 * Runs a splash ad whose display is driven by the SDK's SplashAdView. onInit builds a listener
 * that maps the SDK's shown, clicked, failed and dismissed callbacks to onPresent, onClick,
 * onFailed and onDismissed on mAdListener. It then constructs the view with mContainer, the
 * position id and that listener. load and show only log, so anything that reaches mAdListener
 * comes from the view built in onInit or from its failure path. destroy clears the container but
 * keeps the view reference.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;

@Keep
public class JuliangSplashAD extends BaseAd {
    private static final String TAG = JuliangSplashAD.class.getSimpleName();
    SplashAdListener splashAdListener;
    SplashAdView splashAD;
    public JuliangSplashAD(Context context,
                           ViewGroup container,
                           AdConfig adInfo,
                           int platform,
                           IAdListener listener) {
        super(context, container, adInfo, platform, listener);
    }

    @Override
    protected void onInit() {
        // Built before the try because the view constructor takes the listener as an argument.
        splashAdListener = new SplashAdListener() {
            // ad shown
            @Override
            public void a() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onPresent(mAdInfo);
                }
            }

            // ad clicked
            @Override
            public void b() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onClick(mAdInfo);
                }
            }

            // ad failed
            @Override
            public void a(String s) {
                LetoTrace.d(TAG, "onSplashAdFailed: " + s);
                if (mAdListener != null) {
                    // The SDK's message is passed on unchanged as the failure reason.
                    mAdListener.onFailed(mAdInfo, s);
                }
            }

            // ad dismissed
            @Override
            public void c() {
                LetoTrace.d(TAG, "onSplashAdDismiss: ");
                if (mAdListener != null) {
                    mAdListener.onDismissed(mAdInfo);
                }
            }
        };
        try {
            // The splash view receives the container and listener at construction and takes over
            // from there.
            splashAD = new SplashAdView(mContext, mContainer,mPosId, splashAdListener);
        }catch (Throwable th) {
            // Unlike the listener's failure path, this one reports a fixed reason instead of an
            // SDK message.
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "init fail..");
            }
        }
    }

    public void show() {
        // The try wraps only a log call; show makes no SDK call.
        try {
            LetoTrace.d(TAG, "show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        LetoTrace.d(TAG, "load");
    }

    @Override
    public void destroy() {
        try {
            // Removes every child of the container, including any view the splash ad put there,
            // since the splash view was given this same container.
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
