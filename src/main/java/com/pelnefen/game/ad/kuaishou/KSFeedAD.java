/*
 * Adapts KsAdSDK feed ads to the base feed-ad contract in two modes, chosen at load time by the ad
 * config. In template mode the SDK renders the ad and getNativeView hands out its view. In
 * self-render mode the ad's fields are read through the generic model, and the caller registers
 * its own views for clicks and downloads. onInit must run before load, because it builds the scene
 * and the template listener that load uses. Load results, clicks, shows and dislikes go to the
 * IAdListener, and destroy detaches the template view on the main thread.
 */
package com.pelnefen.game.ad.kuaishou;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.galrenex.leto.game.base.be.BaseFeedAd;
import com.galrenex.leto.game.base.be.FeedAdModel;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.IFeedAdDownloadListener;
import com.galrenex.leto.game.base.be.IFeedAdInteractionListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.MainHandler;

import java.util.List;

@Keep
public class KSFeedAD extends BaseFeedAd {
    private final static String TAG = KSFeedAD.class.getSimpleName();
    /**
     * Built once in onInit and reused for every template-mode load.
     */
    KsLoadManager.FeedAdListener _listener;
    /**
     * Request scene built in onInit from mPosId, asking for a single ad; both load paths share it.
     */
    KsScene mSceneAd;
    /**
     * Set only by a successful self-render load; until then the generic model returns defaults and
     * the register and download methods do nothing.
     */
    KsNativeAd _ksNativeAd;
    /**
     * Template ad from the latest successful loadFeedAd; destroy clears it.
     */
    KsFeedAd _mFeedAd;
    View _feedView;
    /**
     * Makes onFeedDownloadStart fire only once per instance, on the first progress update.
     */
    private boolean _downloadStartNotified = false;
    private volatile boolean _renderFailed;
    /**
     * Read-only view over _ksNativeAd that reads the current ad on every call, so it follows
     * whichever native ad loaded last and returns null, 0 or -1 before any load.
     */
    private FeedAdModel _genericModel = new FeedAdModel() {
        @Override
        public Bitmap getAdLogo() {

            if (_ksNativeAd != null) return _ksNativeAd.getSdkLogo();

            return null;
        }

        @Override
        public String getTitle() {

            if (_ksNativeAd != null) return _ksNativeAd.getAppName();

            return null;
        }

        @Override
        public String getDescription() {

            if (_ksNativeAd != null) return _ksNativeAd.getAdDescription();

            return null;
        }

        @Override
        public String getButtonText() {

            if (_ksNativeAd != null) return _ksNativeAd.getActionDescription();

            return null;
        }

        @Override
        public String getImageUrl() {
            // Prefers the first entry of the image list and falls back to the video cover; an ad
            // with an empty image list and a cover yields the cover URL, and one with neither
            // yields null.
            if (_ksNativeAd != null) {
                if (_ksNativeAd.getImageList() != null && _ksNativeAd.getImageList().size() > 0) {
                    return _ksNativeAd.getImageList().get(0).getImageUrl();
                } else if (null != _ksNativeAd.getVideoCoverImage()) {
                    return _ksNativeAd.getVideoCoverImage().getImageUrl();
                }
            }
            return null;
        }

        @Override
        public String getVideoUrl() {
            if (_ksNativeAd != null) {
                return _ksNativeAd.getVideoUrl();
            }
            return null;
        }

        @Override
        public int getInteractionType() {
            if (_ksNativeAd != null) {
                int type = _ksNativeAd.getInteractionType();
                // SDK type 2 stays 2 and SDK type 1 becomes 4; any other type, or no ad, gives -1.
                switch (type) {
                    case 2:
                        return 2;
                    case 1:
                        return 4;
                }
            }
            return -1;
        }

        @Override
        public int getAppScore() {
            if (_ksNativeAd != null) {
                // The cast drops any fraction, so a score of 4.7 is reported as 4.
                return (int) _ksNativeAd.getAppScore();
            }
            return 0;
        }

        @Override
        public int getAppCommentNum() {
            return 0;
        }

        @Override
        public int getAppSize() {
            return 0;
        }
    };

    public KSFeedAD(Context context, ViewGroup container, AdConfig adCfg, int adId, IAdListener adListener) {
        super(context, container, adCfg, adId, adListener);
    }

    @Override
    public FeedAdModel getGenericModel() {
        return _genericModel;
    }

    /**
     * Works only for self-render ads; with no _ksNativeAd the call does nothing and
     * interactionListener never fires. Clicks and shows on the given views are forwarded, and a
     * null listener is tolerated.
     */
    @Override
    public void registerViewForInteraction(ViewGroup adcontainer, List<View> clickView, final IFeedAdInteractionListener interactionListener) {
        if (_ksNativeAd != null) {
            _ksNativeAd.registerViewForInteraction(adcontainer, clickView, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    if (interactionListener != null) {
                        interactionListener.onFeedAdClicked();
                    }
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    if (interactionListener != null) {
                        interactionListener.onFeedAdShow();
                    }
                }
            });
        }
    }

    @Override
    public void setDownloadListener(final IFeedAdDownloadListener downloadListener) {
        if (_ksNativeAd != null) {
            _ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onProgressUpdate(int percent) {
                    if (downloadListener != null) {
                        // A progress sequence of 0, 5, 10 gives one start followed by three
                        // progress calls.
                        if (!_downloadStartNotified) {
                            _downloadStartNotified = true;
                            downloadListener.onFeedDownloadStart();
                        }
                        downloadListener.onFeedDownloadProgress(percent);
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (downloadListener != null) {
                        downloadListener.onFeedDownloadFinished();
                    }
                }

                @Override
                public void onInstalled() {
                    if (downloadListener != null) {
                        downloadListener.onFeedDownloadInstalled();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (downloadListener != null) {
                        downloadListener.onFeedDownloadFailed();
                    }
                }
            });
        }
    }

    @Override
    protected void onInit() {
        //Check parameter
        try {
            // A non-numeric mPosId makes parseLong throw. The catch then reports "init feed error"
            // and leaves both the scene and the listener null.
            mSceneAd = new KsScene.Builder(Long.parseLong(mPosId))
                    .adNum(1)
                    .build();
            _listener = new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String s) {
                    LetoTrace.d(TAG, "onError: code =" + code + " , msg = " + s);
                    if (mAdListener != null) mAdListener.onFailed(mAdInfo, s);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                    LetoTrace.d(TAG, "onFeedAdLoad");
                    // A null or empty result is reported as "no suit ad", not as an SDK error.
                    if (adList != null && !adList.isEmpty()) {
                        _mFeedAd = adList.get(0);
                        // A null first element fails the load before onAdLoaded, so listeners
                        // never see a success with no ad.
                        if (_mFeedAd == null) {
                            if (null != mAdListener) {
                                mAdListener.onFailed(mAdInfo, "feed ad is null");
                            }
                            return;
                        }
                        // Reports a count of 1, matching the scene's single-ad request; the
                        // interaction listener is attached only after this callback.
                        if (mAdListener != null) mAdListener.onAdLoaded(mAdInfo, 1);
                        _mFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LetoTrace.d(TAG, "onAdClicked");
                                if (mAdListener != null) mAdListener.onClick(mAdInfo);
                            }

                            @Override
                            public void onAdShow() {
                                LetoTrace.d(TAG, "onAdShow");
                                if (mAdListener != null) mAdListener.onPresent(mAdInfo);
                            }

                            @Override
                            public void onDislikeClicked() {
                                LetoTrace.d(TAG, "onDislikeClicked");
                                // A dislike is reported as a dismissal.
                                if (mAdListener != null) mAdListener.onDismissed(mAdInfo);
                            }
                        });
                    } else {
                        if (mAdListener != null) mAdListener.onFailed(mAdInfo, "no suit ad");
                    }
                }
            };

        } catch (Throwable e) {
            if (null != mAdListener) {
                mAdListener.onFailed(mAdInfo, "init feed error");
            }
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");
        // The removal is posted to the main handler, so it runs later. Until it runs, _mFeedAd
        // stays set and getNativeView can still return the view.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != _mFeedAd) {
                        // Fetches the feed view again and detaches it from any parent, then
                        // empties mContainer; failures here are swallowed.
                        View view = _mFeedAd.getFeedView(mContext);
                        if (null != view && view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                    if (null != mContainer) {
                        mContainer.removeAllViews();
                    }
                    _mFeedAd = null;
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Does nothing; display happens through getNativeView or through views registered for
     * interaction.
     */
    @Override
    public void show() {

    }

    @Override
    public View getNativeView() {
        // Returns null until a template ad loads, and in self-render mode, which never sets
        // _mFeedAd.
        View feedView = null;
        if (null != _mFeedAd) {
            feedView = _mFeedAd.getFeedView(mContext);
        }
        return feedView;
    }

    @Override
    public void load() {
        try {
            // Self-render config takes the native-ad path; otherwise the template path uses the
            // scene and listener from onInit.
            if (mAdCfg.isSelfRender()) {
                loadNativeAd();
            } else {
                KsAdSDK.getLoadManager().loadFeedAd(mSceneAd, _listener);
            }

        } catch (Throwable e) {
            // Any Throwable from starting a load, including a missing scene, is reported as "load
            // exception".
            LetoTrace.d(TAG, "loadNativeExpressAd failed: " + e.getLocalizedMessage());
            if (null != mAdListener) {
                mAdListener.onFailed(mAdInfo, "load exception");
            }
        }
    }

    /**
     * Stores the first native ad in _ksNativeAd, which the generic model and the register and
     * download methods then read. A null or empty list, or a null first element, is reported as a
     * failure.
     */
    public void loadNativeAd(){
        KsAdSDK.getLoadManager().loadNativeAd(mSceneAd, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LetoTrace.d(TAG, "loadNativeAd onError: code=" + code + "  msg=" + msg);
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, msg);
                }
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                LetoTrace.d(TAG, "onNativeAdLoad");
                if (list != null && list.size() != 0) {
                    _ksNativeAd = list.get(0);
                    if (_ksNativeAd == null) {
                        if (null != mAdListener) {
                            mAdListener.onFailed(mAdInfo, "native feed ad is null");
                        }
                        return;
                    }
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded(mAdInfo, 1);
                    }
                } else {
                    if (mAdListener != null) {
                        mAdListener.onFailed(mAdInfo, "no suit ad");
                    }
                }
            }
        });
    }

    /**
     * No timeout failure is reported for feed ads.
     */
    @Override
    protected void handlerTimeOut() {

    }

    @Override
    public int getActionType() {
        return -1;
    }
}
