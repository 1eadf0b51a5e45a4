// Stand-in for the Sigmob splash request, which is not served: the placement id and the app's
// title shown on the splash.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;
    String appTitle;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }

    public void setAppTitle(String title) {
        appTitle = title;
    }

    public void setAppDesc(String desc) {
    }
}
