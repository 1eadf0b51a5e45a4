/*
 * Wraps a Sigmob full-screen video ad in the base video-ad contract. onInit fetches the SDK's
 * shared full-screen instance and builds one request for mPosId. It also registers a listener that
 * turns SDK callbacks into changes of the loaded, loading and mFailed flags and into calls on
 * mVideoAdListener. load and show both need an Activity context and reuse that same request, so
 * onInit must run before either. A normal run is load, a success callback firing onAdLoaded, show,
 * play start, play end, then close.
 */
package com.pelnefen.game.ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.BaseVideoAd;
import com.galrenex.leto.game.base.be.IVideoAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

@Keep
public class SigmobFullVideoAD extends BaseVideoAd {
    private static final String TAG = SigmobFullVideoAD.class.getSimpleName();

    /**
     * Shared SDK instance taken in onInit and set to null by destroy.
     */
    WindFullScreenVideoAd windFullScreenVideoAd;
    /**
     * Built once in onInit; show checks readiness by its placement id and hands it back to the
     * SDK, and load passes it too.
     */
    WindFullScreenAdRequest request;

    public SigmobFullVideoAD(Context context, ViewGroup adContainer, AdConfig adConfig, int track, IVideoAdListener adListener) {
        super(context, adContainer, adConfig, track, adListener);
    }

    @Override
    protected void onInit() {
        try {
            windFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
            // Created only here, so a later change to mPosId reaches neither load nor show until
            // onInit runs again.
            request = new WindFullScreenAdRequest(mPosId, null, null);
            windFullScreenVideoAd.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
                // Preload success and full load success are handled the same way: clear the
                // failure flag, mark loaded, end loading, then report one ad (count 1) to the
                // listener.
                @Override
                public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdPreLoadSuccess");
                    mFailed = false;
                    loaded = true;
                    loading = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdLoaded(mAdInfo, 1);
                    }
                }

                @Override
                public void onFullScreenVideoAdPreLoadFail(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdPreLoadFail");
                }

                @Override
                public void onFullScreenVideoAdLoadSuccess(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdLoadSuccess");
                    mFailed = false;
                    loaded = true;
                    loading = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdLoaded(mAdInfo, 1);
                    }
                }

                @Override
                public void onFullScreenVideoAdPlayStart(String placementId) {
                    // Playback start is reported as two events, first onPresent and then
                    // onVideoStart, each with its own null check on the listener.
                    LetoTrace.d(TAG, "onFullScreenVideoAdPlayStart");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPresent(mAdInfo);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoStart(mAdInfo);
                    }
                }

                @Override
                public void onFullScreenVideoAdPlayEnd(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdPlayEnd");
                    // Marks the ad info as watched to the end before onVideoComplete fires, so the
                    // listener already sees the flag; skipped when mAdInfo is null.
                    if (mAdInfo != null) {
                        mAdInfo.setVideoPlayEnd(true);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoComplete(mAdInfo);
                    }
                }

                @Override
                public void onFullScreenVideoAdClicked(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdClicked");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClick(mAdInfo);
                    }
                }

                @Override
                public void onFullScreenVideoAdClosed(String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdClosed");
                    // Closing resets all three flags, so the next load begins from not loaded, not
                    // loading and not failed.
                    loaded = false;
                    loading = false;
                    mFailed = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onDismissed(mAdInfo);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdLoadError:errorMessage = " +windAdError.getMessage());
                    // A load error that arrives after a success leaves the flags alone and sends
                    // nothing, so a ready ad is not reported as failed; only an error before any
                    // success marks it failed and forwards the SDK message.
                    if (!loaded) {
                        loaded = false;
                        loading = false;
                        mFailed = true;
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onFailed(mAdInfo, windAdError.getMessage());
                        }
                    }
                }

                @Override
                public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
                    LetoTrace.d(TAG, "onFullScreenVideoAdPlayError:errorMessage = " +windAdError.getMessage());
                    // Unlike a load error, a play error is forwarded whatever loaded holds, and it
                    // marks the ad failed.
                    loaded = false;
                    loading = false;
                    mFailed = true;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, windAdError.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Any exception during setup is printed and swallowed; fields assigned before the
            // exception keep their values.
            e.printStackTrace();
        }
    }

    @Override
    protected void handlerTimeOut() {
        loaded = false;
        loading = false;
        if (mVideoAdListener != null) {
            mVideoAdListener.onFailed(mAdInfo, "load time out");
        }
    }

    @Override
    public void show() {
        try {
            // The SDK show call takes an Activity; any other context gets onFailed with a fixed
            // message.
            if (mContext instanceof Activity) {
                // Shows only when the SDK reports the request's placement as ready.
                if (windFullScreenVideoAd.isReady(request.getPlacementId())) {
                    windFullScreenVideoAd.show((Activity)mContext, request);
                }
            } else {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mAdInfo, "context need activity");
                }
            }
        } catch (IllegalArgumentException ie) {
            // Only IllegalArgumentException is caught here; other runtime exceptions reach the
            // caller.
            ie.printStackTrace();
        }
    }

    @Override
    public void load() {
        try {
            if (mContext instanceof Activity) {
                if (windFullScreenVideoAd != null) {
                    windFullScreenVideoAd.loadAd((Activity) mContext, request);
                }
                // loading becomes true once the load is issued; a success, a load error before
                // success or a timeout sets it back to false.
                loading = true;
            } else {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mAdInfo, "context need activity");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            // Resets both flags and drops this object's reference to the shared instance; the
            // request field is kept.
            loading = false;
            loaded = false;
            if (windFullScreenVideoAd != null) {
                windFullScreenVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
