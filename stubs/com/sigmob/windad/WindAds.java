// Stand-in for the Sigmob ad SDK's entry, which is not served. startWithOptions refuses an empty
// app id or key; until it has started, every ad load fails.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private boolean started;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options.appId == null || options.appId.isEmpty() || options.appKey == null || options.appKey.isEmpty()) {
            throw new IllegalArgumentException("sigmob: empty app id or app key");
        }
        started = true;
        return true;
    }

    public boolean isStarted() {
        return started;
    }
}
