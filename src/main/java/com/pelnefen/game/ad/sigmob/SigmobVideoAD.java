/*
 * Wraps a Sigmob rewarded video ad in the base video-ad contract. onInit takes the SDK's shared
 * rewarded instance and builds one request for mPosId. It also registers a listener that updates
 * the loaded, loading and mFailed flags and forwards events to mVideoAdListener. load and show
 * need an Activity context and reuse that request, so onInit must come first. Whether the video
 * was watched to the end is read from the WindRewardInfo delivered on close, not from the play-end
 * event.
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
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

@Keep
public class SigmobVideoAD extends BaseVideoAd {
    private static final String TAG = SigmobVideoAD.class.getSimpleName();

    /**
     * Shared SDK instance set in onInit and set to null by destroy.
     */
    WindRewardedVideoAd windRewardedVideoAd;
    /**
     * One request for mPosId, reused by every load and show; show checks readiness by its
     * placement id.
     */
    WindRewardAdRequest request;

    public SigmobVideoAD(Context context, ViewGroup adContainer, AdConfig adConfig, int track, IVideoAdListener adListener) {
        super(context, adContainer, adConfig,track,  adListener);
    }

    @Override
    protected void onInit() {
        try {
            windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            request = new WindRewardAdRequest(mPosId, null, null);
            windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                // Preload success and load success match: clear the failure flag, mark loaded, end
                // loading and report one ad (count 1).
                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    LetoTrace.d(TAG, "onVideoAdPreLoadSuccess");
                    mFailed = false;
                    loaded = true;
                    loading = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdLoaded(mAdInfo, 1);
                    }
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    LetoTrace.d(TAG, "onVideoAdPreLoadFail");
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    LetoTrace.d(TAG, "onVideoAdLoadSuccess");
                    mFailed = false;
                    loaded = true;
                    loading = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdLoaded(mAdInfo, 1);
                    }
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    // Start of play is reported as onPresent followed by onVideoStart, each with
                    // its own null check on the listener.
                    LetoTrace.d(TAG, "onVideoAdPlayStart");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPresent(mAdInfo);
                    }

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoStart(mAdInfo);
                    }
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    // Only forwards onVideoComplete; the watched-to-end flag on mAdInfo is set
                    // later, on close, from the reward info.
                    LetoTrace.d(TAG, "onVideoAdPlayEnd");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoComplete(mAdInfo);
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    LetoTrace.d(TAG, "onVideoAdClicked");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClick(mAdInfo);
                    }
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    LetoTrace.d(TAG, "onVideoAdClosed:isComplete = " + windRewardInfo.isComplete());
                    // The flag is set before onDismissed so the listener can read it; for example,
                    // a viewer who closes early gives isComplete false and the flag keeps its
                    // earlier value.
                    if (windRewardInfo.isComplete() && mAdInfo != null) {
                        mAdInfo.setVideoPlayEnd(true);
                    }

                    // Resets all flags so the next load begins from a clean state.
                    loaded = false;
                    loading = false;
                    mFailed = false;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onDismissed(mAdInfo);
                    }
                }

                @Override
                public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                    LetoTrace.d(TAG, "onVideoAdLoadError:errorMessage = " + windAdError.getMessage());
                    // An error before any success marks the ad failed and forwards the SDK
                    // message; once loaded is true the error is only logged.
                    if (!loaded) {
                        loaded = false;
                        loading = false;
                        mFailed = true;
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onFailed(mAdInfo, windAdError.getMessage());
                        }
                    } else {
                        LetoTrace.d(TAG, "ad loaded: skip the onVideoAdLoadError:errorMessage = " + windAdError.getMessage());
                    }
                }

                @Override
                public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                    LetoTrace.d(TAG, "onVideoAdPlayError:errorMessage = " + windAdError.getMessage());
                    // A play error is forwarded whatever loaded holds, and it clears loaded and
                    // loading.
                    loaded = false;
                    loading = false;
                    mFailed = true;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, windAdError.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Setup exceptions are printed and swallowed; fields assigned before the exception
            // keep their values.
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
            // The SDK show and load calls take an Activity; other contexts get onFailed with a
            // fixed message.
            if (mContext instanceof Activity) {
                if (windRewardedVideoAd.isReady(request.getPlacementId())) {
                    windRewardedVideoAd.show((Activity)mContext, request);
                }
            } else {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mAdInfo, "context need activity");
                }
            }
        } catch (IllegalArgumentException ie) {
            // Catches only IllegalArgumentException; other runtime exceptions go on to the caller.
            ie.printStackTrace();
        }
    }

    @Override
    public void load() {
        try {
            if (mContext instanceof Activity) {
                if (windRewardedVideoAd != null) {
                    windRewardedVideoAd.loadAd((Activity) mContext, request);
                }
                // Marks loading once the load is issued; a success, an early load error or a
                // timeout sets it back to false.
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
            // Clears both flags and drops this object's reference to the shared instance; the
            // request field is kept.
            loading = false;
            loaded = false;
            if (windRewardedVideoAd != null) {
                windRewardedVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
