// Stand-in for the Kuaishou ad SDK's entry, which is not served. init refuses an empty app id;
// the load manager then answers every load with an error.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static Context appContext;

    public static void init(Context context, SdkConfig config) {
        if (config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("empty app id");
        }
        appContext = context;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager(appContext != null);
    }
}
