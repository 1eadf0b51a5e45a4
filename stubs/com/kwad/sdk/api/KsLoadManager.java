// Stand-in for the Kuaishou ad SDK's load manager, which is not served. Loads answer later on the
// main thread, as a network load would, with placeholder ads, one per requested count, or with an
// error when the SDK is not inited or the position id is not positive.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private final boolean inited;
    private final Handler handler = new Handler(Looper.getMainLooper());

    KsLoadManager(boolean inited) {
        this.inited = inited;
    }

    private String check(KsScene scene) {
        if (!inited) {
            return "sdk not init";
        }
        return scene.posId > 0 ? null : "invalid position id";
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        String error = check(scene);
        if (error != null) {
            handler.post(() -> listener.onError(40001, error));
            return;
        }
        List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(new KsFeedAd(scene.posId));
        }
        handler.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        String error = check(scene);
        if (error != null) {
            handler.post(() -> listener.onError(40001, error));
            return;
        }
        List<KsNativeAd> ads = new ArrayList<>();
        // This always gives one ad, whatever adNum asks, while the Kuaishou SDK can return
        // several.
        ads.add(new KsNativeAd(scene.posId));
        handler.post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        String error = check(scene);
        if (error != null) {
            handler.post(() -> listener.onError(40001, error));
            return;
        }
        List<KsFullScreenVideoAd> ads = new ArrayList<>();
        ads.add(new KsFullScreenVideoAd(scene.posId));
        handler.post(() -> listener.onFullScreenVideoAdLoad(ads));
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }
}
