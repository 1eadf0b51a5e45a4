package com.galrenex.leto.game.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.BaseADManager;
import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.BaseFeedAd;
import com.galrenex.leto.game.base.be.IFeedAdInteractionListener;
import com.galrenex.leto.game.base.be.IVideoAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad API of games and the reward module: banner, feed, rewarded video, interstitial and splash
 * ads. Each ad is made from the first slot of its type in the ad config
 * (assets/leto_ad_config.json), as the platform's @Keep class
 * com.pelnefen.game.ad.&lt;platform&gt;.&lt;Prefix&gt;&lt;Type&gt;, after the platform's ADManager
 * (if it has one) has started its SDK. Its events reach the callbacks set with onLoad, onShow,
 * onClick, onClose and onError; show() loads the ad first when needed.
 */
@Keep
public class LetoAdApi {
    private static final String TAG = "LetoAdApi";
    private static final String AD_CONFIG_ASSET = "leto_ad_config.json";
    private static final String AD_PACKAGE = "com.pelnefen.game.ad.";
    /**
     * Platform names the ad config may use, each mapped to its class-name prefix. A config whose
     * platform is not listed here fails as "no ad config".
     */
    private static final Map<String, String> PREFIX = new HashMap<>();
    /**
     * Ad type mapped to its class-name suffix. For example, platform "gdt" with type "banner"
     * gives com.pelnefen.game.ad.gdt.GDTBannerAD. A type not listed gives a name ending in "null",
     * so the class lookup fails.
     */
    private static final Map<String, String> SUFFIX = new HashMap<>();
    /**
     * Read once, lazily. After a failed read it stays an empty list rather than null, so the asset
     * is not read again.
     */
    private static List<AdConfig> sAdConfigs;
    /**
     * Keyed by platform. It also holds null for a platform with no ADManager class, so each
     * platform is looked up only once.
     */
    private static final Map<String, BaseADManager> sManagers = new HashMap<>();

    static {
        PREFIX.put("gdt", "GDT");
        PREFIX.put("juliang", "Juliang");
        PREFIX.put("kuaishou", "KS");
        PREFIX.put("sigmob", "Sigmob");
        SUFFIX.put("banner", "BannerAD");
        SUFFIX.put("feed", "FeedAD");
        SUFFIX.put("video", "VideoAD");
        SUFFIX.put("fullvideo", "FullVideoAD");
        SUFFIX.put("interstitial", "InterstitialADLegacy");
        SUFFIX.put("splash", "SplashAD");
    }

    public interface ILetoAdApiCallback {
        void onApiEvent(JSONObject data);
    }

    private final Context mContext;
    /** Where the ads are shown (a CoinDialogScene's ordinal), told in each event; -1 when not set. */
    private int mScene = -1;

    public LetoAdApi(Context context) {
        mContext = context;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public BannerAd createBannerAd(ViewGroup container) {
        return new BannerAd(container);
    }

    /** A feed ad shown in the container; the listener hears clicks on a self-rendered ad. */
    public FeedAd createFeedAd(JSONObject options, ViewGroup container, IFeedAdInteractionListener listener) {
        return new FeedAd(options, container, listener);
    }

    public RewardedVideo createRewardedVideoAd() {
        return new RewardedVideo();
    }

    public InterstitialAd createInterstitialAd() {
        return new InterstitialAd();
    }

    public SplashAd createSplashAd(ViewGroup container) {
        return new SplashAd(container);
    }

    /**
     * Synchronized so that two ads made at the same time read the asset only once. If reading
     * fails, every ad then fails with "no ad config".
     */
    private static synchronized List<AdConfig> adConfigs(Context context) {
        if (sAdConfigs == null) {
            sAdConfigs = new ArrayList<>();
            try (Reader reader = new InputStreamReader(context.getAssets().open(AD_CONFIG_ASSET), "UTF-8")) {
                AdConfigFile file = new Gson().fromJson(reader, AdConfigFile.class);
                if (file != null && file.ads != null) {
                    sAdConfigs.addAll(file.ads);
                }
            } catch (Exception e) {
                LetoTrace.e(TAG, "no ad config: " + e.getMessage());
            }
        }
        return sAdConfigs;
    }

    /** The platform's SDK manager, made once; null when the platform has none. */
    private static synchronized BaseADManager manager(Context context, AdConfig config) throws Exception {
        String platform = config.getPlatform();
        if (!sManagers.containsKey(platform)) {
            BaseADManager manager = null;
            try {
                // For example, "gdt" gives com.pelnefen.game.ad.gdt.GDTADManager. Only a missing
                // class means the platform has no manager. Any other exception is thrown to make()
                // before put(), so the next ad tries again.
                Class<?> cls = Class.forName(AD_PACKAGE + platform + "." + PREFIX.get(platform) + "ADManager");
                // This manager is kept for the life of the process, so it gets the application
                // context rather than the caller's context.
                manager = (BaseADManager) cls.getConstructor(Context.class, AdConfig.class)
                        .newInstance(context.getApplicationContext(), config);
            } catch (ClassNotFoundException e) {
                // the platform needs no SDK set-up
            }
            // The manager is made with the config of the first ad of this platform; later configs
            // of the same platform never reach it.
            sManagers.put(platform, manager);
        }
        return sManagers.get(platform);
    }

    private static class AdConfigFile {
        List<AdConfig> ads;
    }

    /**
     * One ad of the given types: made from the first config slot of one of them. Events that the
     * platform reports while the ad is made are kept until the first load or show.
     */
    public abstract class LetoAd implements IVideoAdListener {
        protected final ViewGroup mContainer;
        protected BaseAd mAd;
        private final Map<String, ILetoAdApiCallback> mCallbacks = new HashMap<>();
        private final List<Runnable> mEarlyEvents = new ArrayList<>();
        private boolean mMade;
        private boolean mLoaded;
        private boolean mShowOnLoad;
        private boolean mFailedEarly;
        private boolean mVideoEnded;

        /**
         * Picks the first slot, in file order, whose type is any of the given types. types[0]
         * names the ad in the failure message.
         */
        LetoAd(ViewGroup container, String... types) {
            mContainer = container;
            List<AdConfig> configs = adConfigs(mContext);
            int index = -1;
            for (int i = 0; i < configs.size() && index < 0; i++) {
                for (String type : types) {
                    if (type.equals(configs.get(i).getType())) {
                        index = i;
                    }
                }
            }
            make(index < 0 ? null : configs.get(index), index, types[0]);
            // This is set only after make() returns. The ad's constructor may report events, and
            // make() may report a failure, before the caller has set any callbacks; those events
            // are kept until then.
            mMade = true;
        }

        /**
         * The slot's index in the config list is passed as the ad class's int constructor
         * argument.
         */
        private void make(AdConfig config, int index, String type) {
            if (config == null || !PREFIX.containsKey(config.getPlatform())) {
                onFailed(config, "no ad config for " + type);
                return;
            }
            try {
                BaseADManager manager = manager(mContext, config);
                // The manager is cached, so an SDK start that threw fails every ad of that
                // platform.
                if (manager != null && !manager.isInited()) {
                    onFailed(config, config.getPlatform() + " sdk init failed: " + manager.getInitError());
                    return;
                }
                Class<?> cls = Class.forName(AD_PACKAGE + config.getPlatform() + "."
                        + PREFIX.get(config.getPlatform()) + SUFFIX.get(config.getType()));
                // The ad class should have exactly one public constructor, because
                // getConstructors() returns them in no set order.
                Constructor<?> constructor = cls.getConstructors()[0];
                mAd = (BaseAd) constructor.newInstance(mContext, mContainer, config, index, this);
            } catch (Throwable e) {
                onFailed(config, "no ad class for " + config.getPlatform() + " " + config.getType() + ": " + e);
            }
        }

        /**
         * Each event has one callback; setting it again replaces the old one.
         */
        public void onLoad(ILetoAdApiCallback callback) {
            mCallbacks.put("load", callback);
        }

        public void onShow(ILetoAdApiCallback callback) {
            mCallbacks.put("show", callback);
        }

        public void onClick(ILetoAdApiCallback callback) {
            mCallbacks.put("click", callback);
        }

        public void onClose(ILetoAdApiCallback callback) {
            mCallbacks.put("close", callback);
        }

        public void onError(ILetoAdApiCallback callback) {
            mCallbacks.put("error", callback);
        }

        /** Hands on the events kept while the ad was made; false when one was a failure. */
        private boolean replayEarlyEvents() {
            List<Runnable> events = new ArrayList<>(mEarlyEvents);
            mEarlyEvents.clear();
            for (Runnable r : events) {
                r.run();
            }
            return !mFailedEarly;
        }

        public void load() {
            if (replayEarlyEvents() && mAd != null) {
                mAd.load();
            }
        }

        /**
         * If the ad is already loaded, it is shown now. A platform that reports no load gets load
         * and show together. Otherwise the show waits for onAdLoaded.
         */
        public void show() {
            if (!replayEarlyEvents() || mAd == null) {
                return;
            }
            if (mLoaded) {
                showLoaded();
            } else if (!loadsBeforeShow()) {
                mAd.load();
                showLoaded();
            } else {
                mShowOnLoad = true;
                mAd.load();
            }
        }

        protected void showLoaded() {
            mAd.show();
        }

        /** Whether the platform reports a load before the ad can be shown. */
        protected boolean loadsBeforeShow() {
            return true;
        }

        public void destroy() {
            // The callbacks are cleared first, so events reported while the ad is destroyed reach
            // no one.
            mCallbacks.clear();
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
        }

        private void fire(String event, JSONObject data) {
            LetoTrace.d(TAG, event + ": " + data);
            ILetoAdApiCallback callback = mCallbacks.get(event);
            if (callback != null) {
                callback.onApiEvent(data);
            }
        }

        /**
         * platform is "" when there is no config, and scene is added only when it is set. Example:
         * {"platform":"gdt","scene":2,"count":1}.
         */
        private JSONObject data(AdConfig config, String key, Object value) {
            JSONObject data = new JSONObject();
            try {
                data.put("platform", config == null ? "" : config.getPlatform());
                if (mScene >= 0) {
                    data.put("scene", mScene);
                }
                if (key != null) {
                    data.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Returns true while the ad is still being made. The caller then returns, and the same
         * call runs again during the replay.
         */
        private boolean keepEarly(Runnable event) {
            if (!mMade) {
                mEarlyEvents.add(event);
            }
            return !mMade;
        }

        @Override
        public void onAdLoaded(final AdConfig config, final int count) {
            if (keepEarly(() -> onAdLoaded(config, count))) {
                return;
            }
            // Lets the next show() call showLoaded() without loading again.
            mLoaded = true;
            fire("load", data(config, "count", count));
            if (mShowOnLoad) {
                mShowOnLoad = false;
                // after the platform's load callback has returned: it may set up the ad's
                // listeners after reporting the load
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // mAd is null if the ad was destroyed before this posted show ran.
                        if (mAd != null) {
                            showLoaded();
                        }
                    }
                });
            }
        }

        @Override
        public void onPresent(final AdConfig config) {
            if (keepEarly(() -> onPresent(config))) {
                return;
            }
            fire("show", data(config, null, null));
        }

        @Override
        public void onClick(final AdConfig config) {
            if (keepEarly(() -> onClick(config))) {
                return;
            }
            fire("click", data(config, null, null));
        }

        @Override
        public void onDismissed(final AdConfig config) {
            if (keepEarly(() -> onDismissed(config))) {
                return;
            }
            // A closed ad must load again before it can be shown again.
            mLoaded = false;
            // The video counts as ended if either the listener or the config says so. Both flags
            // are reset so the next play starts as not ended.
            boolean ended = mVideoEnded || (config != null && config.isVideoPlayEnd());
            mVideoEnded = false;
            if (config != null) {
                config.setVideoPlayEnd(false);
            }
            fire("close", data(config, "isEnded", ended));
        }

        @Override
        public void onFailed(final AdConfig config, final String msg) {
            if (keepEarly(() -> onFailed(config, msg))) {
                mFailedEarly = true;
                return;
            }
            // Clears mShowOnLoad so that a later load does not show the ad by itself.
            mLoaded = false;
            mShowOnLoad = false;
            fire("error", data(config, "errMsg", msg));
        }

        @Override
        public void onVideoStart(AdConfig config) {
        }

        @Override
        public void onVideoComplete(AdConfig config) {
            // Only completion counts; start and skip do not change isEnded.
            mVideoEnded = true;
        }

        @Override
        public void onVideoSkip(AdConfig config) {
        }
    }

    /** A banner in the given container. */
    public class BannerAd extends LetoAd {
        BannerAd(ViewGroup container) {
            super(container, "banner");
        }
    }

    /** A feed ad: the platform's view is put into the container when it has loaded. */
    public class FeedAd extends LetoAd {
        private final IFeedAdInteractionListener mInteractionListener;

        /** The style options are not read: the platforms here render the ad's view themselves. */
        FeedAd(JSONObject options, ViewGroup container, IFeedAdInteractionListener listener) {
            super(container, "feed");
            mInteractionListener = listener;
        }

        /** Shows the ad, as show() does; the options are not read. */
        public void show(JSONObject options) {
            show();
        }

        @Override
        protected void showLoaded() {
            BaseFeedAd feedAd = (BaseFeedAd) mAd;
            View view = feedAd.getNativeView();
            if (view != null && mContainer != null) {
                // A View can have only one parent, and addView throws if it still has one.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mContainer.removeAllViews();
                mContainer.addView(view);
            } else if (mContainer != null) {
                // A self-rendered ad has no view of its own. The container itself is registered,
                // with no separate click views.
                feedAd.registerViewForInteraction(mContainer, new ArrayList<View>(), mInteractionListener);
            }
            feedAd.show();
        }
    }

    /** A rewarded video; onClose tells with isEnded whether it was watched to the end. */
    public class RewardedVideo extends LetoAd {
        RewardedVideo() {
            // Uses whichever of "video" or "fullvideo" comes first in the config.
            super(null, "video", "fullvideo");
        }
    }

    public class InterstitialAd extends LetoAd {
        InterstitialAd() {
            super(null, "interstitial");
        }
    }

    /** A splash: the platform loads and shows it in one go and reports it shown. */
    public class SplashAd extends LetoAd {
        SplashAd(ViewGroup container) {
            super(container, "splash");
        }

        @Override
        protected boolean loadsBeforeShow() {
            return false;
        }
    }
}
