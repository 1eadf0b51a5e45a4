/*
 * Loads and shows a KsAdSDK full-screen video ad, tracking load state in the base flags loaded,
 * loading and mFailed. onInit builds the scene and the load listener. load starts the request and
 * a timeout, and the listener's result clears the timeout and sets the flags before notifying the
 * IVideoAdListener. show plays the stored ad, in landscape when mOrientation asks for it, and
 * forwards play, skip, end, click and dismiss events.
 */
package com.pelnefen.game.ad.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.galrenex.leto.game.base.be.BaseVideoAd;
import com.galrenex.leto.game.base.be.IVideoAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.util.List;

@Keep
public class KSFullVideoAD extends BaseVideoAd {

    private final static String TAG = KSFullVideoAD.class.getSimpleName();
    /**
     * Built in onInit from mPosId with no ad count set.
     */
    KsScene mSceneAd;
    /**
     * First ad of the latest successful load; show needs it and destroy drops it.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    KsLoadManager.FullScreenVideoAdListener mFullScreenVideoAdListener;


    public KSFullVideoAD(Context context, ViewGroup container, AdConfig adCfg, int adId, IVideoAdListener adListener) {
        super(context, container, adCfg, adId, adListener);
    }

    @Override
    protected void onInit() {
        try {
            // A non-numeric mPosId throws here. The catch reports through mAdListener rather than
            // mVideoAdListener, and leaves the scene and listener null.
            mSceneAd = new KsScene.Builder(Long.parseLong(mPosId)).build();
            mFullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LetoTrace.d(TAG, "全屏视频广告请求失败" + code + msg);
                    // On error the flags become failed, not loaded and not loading, and the
                    // timeout started by load is cleared.
                    mFailed = true;
                    loaded = false;
                    loading = false;
                    clearTimeout();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, msg);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                    LetoTrace.d(TAG, "全屏视频广告请求成功");
                    // Marked loaded only when the list holds an ad; the empty case is reported as
                    // failure.
                    loaded = list != null && list.size() > 0;
                    loading = false;
                    mFailed = !loaded;
                    clearTimeout();
                    // Only the first ad of the list is kept.
                    if (list != null && list.size() > 0) {
                        mFullScreenVideoAd = list.get(0);
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdLoaded(mAdInfo, 1);
                        }
                    } else {
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onFailed(mAdInfo, "no suit ad");
                        }
                    }
                }
            };

        } catch (Throwable e) {
            e.printStackTrace();
            if (null != mAdListener) {
                mAdListener.onFailed(mAdInfo, "init video ad  error");
            }
        }
    }

    @Override
    protected void handlerTimeOut() {
        if (mVideoAdListener != null) {
            mVideoAdListener.onFailed(mAdInfo, "load time out");
        }
    }

    @Override
    public void show() {
        try {
            // Portrait passes a null config, which leaves play settings to the SDK.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                showFullScreenVideoAd(new KsVideoPlayConfig.Builder().showLandscape(true).build());
            } else {
                showFullScreenVideoAd(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
        try {
            // loading and the timeout are set only after the request call returns, so if it
            // throws, loading stays false and no timeout runs.
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(mSceneAd, mFullScreenVideoAdListener);
            loading = true;
            startTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the ad and the timeout but leaves the flags, so loaded can still read true after
     * destroy.
     */
    @Override
    public void destroy() {
        try {
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd = null;
            }
            clearTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFullScreenVideoAd(KsVideoPlayConfig videoPlayConfig) {
        // Needs a loaded ad that the SDK still reports as enabled; otherwise a failure is sent and
        // nothing plays.
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
            // A fresh listener is set on every show and replaces the previous one.
            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LetoTrace.d(TAG, "onAdClicked");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClick(mAdInfo);
                    }
                }

                @Override
                public void onPageDismiss() {
                    LetoTrace.d(TAG, "onPageDismiss");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onDismissed(mAdInfo);
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LetoTrace.d(TAG, "onVideoPlayError: " + extra);
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, "onVideoPlayError: " + extra);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LetoTrace.d(TAG, "onVideoPlayEnd");
                    // Marks play end on mAdInfo before onVideoComplete, so listeners that read
                    // mAdInfo see the flag.
                    if (mAdInfo != null) {
                        mAdInfo.setVideoPlayEnd(true);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoComplete(mAdInfo);
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // The start of play counts both as the ad being presented and as the video
                    // starting.
                    LetoTrace.d(TAG, "onVideoPlayStart");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPresent(mAdInfo);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoStart(mAdInfo);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LetoTrace.d(TAG, "onSkippedVideo");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoSkip(mAdInfo);
                    }
                }
            });
            // If mContext is not an Activity, nothing is shown and no failure is reported.
            if (mContext instanceof Activity) {
                mFullScreenVideoAd.showFullScreenVideoAd((Activity) mContext, videoPlayConfig);
            }
        } else {
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mAdInfo, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            }
        }
    }
}
