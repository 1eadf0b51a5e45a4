/*
 * Plays a video ad through the object returned by VideoAd.f(), tracking state with the loading and
 * loaded flags and a Handler-posted timeout. onInit registers a listener that maps the SDK
 * callbacks to mVideoAdListener and updates the flags. load sets loading, calls the SDK and arms
 * the timeout, and show checks with the SDK before playing. The timeout reports failure only while
 * loading is true and loaded is false, and the ready callback cancels it. onInit must run before
 * load, because load uses mHandler without a null check.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.be.BaseVideoAd;
import com.galrenex.leto.game.base.be.IVideoAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

@Keep
public class JuliangVideoAD extends BaseVideoAd {
    private static final String TAG = JuliangVideoAD.class.getSimpleName();
    /**
     * Created in onInit on the calling thread's Looper; if load runs first, the null handler
     * throws a NullPointerException that load's catch reports as "load exception".
     */
    private Handler mHandler;
    /**
     * Together with loading, this forms the load state: loading means a fetch is outstanding, and
     * loaded means the ready callback arrived. Failure, close, timeout, show errors and destroy
     * all reset both flags to false.
     */
    boolean loaded = false;
    boolean loading = false;
    VideoAdListener juliangVideoAdListener;
    private Runnable _timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LetoTrace.d(TAG, "time out check...");
            LetoTrace.d(TAG, "loaded: " + loaded +  "-----loading:" + loading);
            // Example: load sets loading to true. If no ready callback arrives within
            // DEFAULT_TIMEOUT, the flags are still loading=true and loaded=false, so the failure
            // is reported. If ready came first, loading is already false and nothing happens.
            if (!loaded && loading) {
                loaded = false;
                loading = false;
                if (mVideoAdListener != null) mVideoAdListener.onFailed(mAdInfo, "load time out");
            }

        }
    };
    public JuliangVideoAD(Context context,
                   ViewGroup container,
                   AdConfig adInfo,
                   int platform,
                   IVideoAdListener listener) {
        super(context, container, adInfo, platform, listener);
    }

    @Override
    protected void onInit() {
        mHandler = new Handler();
        juliangVideoAdListener = new VideoAdListener() {
            // video ad ready
            @Override
            public void a() {
                LetoTrace.d(TAG, "onVideoAdReady");
                loaded = true;
                loading = false;
                if (mHandler != null) {
                    // Cancelling here stops the timeout firing after a successful load; even if it
                    // did run, the flag check inside it would now find loading false.
                    mHandler.removeCallbacks(_timeoutRunnable);
                }
                if(mVideoAdListener != null)
                    mVideoAdListener.onAdLoaded(mAdInfo, 1);
            }

            // video ad started
            @Override
            public void b() {
                LetoTrace.d(TAG, "onVideoAdStart");
                if(mVideoAdListener != null)
                    mVideoAdListener.onPresent(mAdInfo);
                // Start produces two events in order, onPresent and then onVideoStart.
                if (mVideoAdListener != null) mVideoAdListener.onVideoStart(mAdInfo);
            }

            // video ad failed
            @Override
            public void a(String error) {
                LetoTrace.d(TAG, "onVideoAdFailed: " + error);
                // Any pending timeout stays posted, but when it runs it finds loading false and
                // reports nothing, so the failure is not reported twice.
                loaded = false;
                loading = false;
                if(mVideoAdListener != null)
                    mVideoAdListener.onFailed(mAdInfo, error);
            }

            // video completed
            @Override
            public void c() {
                LetoTrace.d(TAG, "onVideoComplete");
                if (mVideoAdListener != null) mVideoAdListener.onVideoComplete(mAdInfo);
            }

            // video ad closed
            @Override
            public void d() {
                // Clearing loaded on close affects only this class's flags; show checks the SDK
                // object rather than these flags.
                loaded = false;
                loading = false;
                LetoTrace.d(TAG, "onVideoAdClose");
                if(mVideoAdListener != null)
                    mVideoAdListener.onDismissed(mAdInfo);
            }

            // video progress, ignored
            @Override
            public void a(int i, int i1) {
            }
        };
        try {
            // A throw while registering is reported as init failure, and no further SDK callbacks
            // can be expected.
            VideoAd.f().a(mContext, mPosId, juliangVideoAdListener);
        } catch (Throwable th) {
            if(mVideoAdListener != null) {
                mVideoAdListener.onFailed(mAdInfo, "init fail...");
            }
        }
    }

    public void show() {
        try {
            showVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from the SDK during show also resets both flags, so the next load
            // starts from the idle state.
            loading = false;
            loaded = false;
            if(mVideoAdListener != null)
                mVideoAdListener.onFailed(mAdInfo, "show exception");

        }
    }

    public void load() {
        LetoTrace.d(TAG, "load");
        try {
            // Set before the SDK call, so the flag is already true whenever the timeout runnable
            // checks it.
            loading = true;
            VideoAd.f().h();
            // A timeout left by an earlier load is cancelled, so only this load's one can fire.
            mHandler.removeCallbacks(_timeoutRunnable);
            mHandler.postDelayed(_timeoutRunnable, DEFAULT_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            loaded = false;
            if(mVideoAdListener != null)
                mVideoAdListener.onFailed(mAdInfo, "load exception");
        }
    }

    @Override
    public void destroy() {
        try {
            // Cancelling the pending timeout keeps a load failure from being reported after the ad
            // is destroyed.
            loading = false;
            loaded = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(_timeoutRunnable);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showVideoAd() {
        // play the video if it is ready, otherwise report failure
        if (VideoAd.f().i()) {
            VideoAd.f().j();
        } else {
            // A show with no ready ad ends the cycle: both flags are reset and the caller gets a
            // failure instead of playback.
            loading = false;
            loaded = false;
            if(mVideoAdListener != null)
                mVideoAdListener.onFailed(mAdInfo, "the ad is unready");
        }
    }

}
