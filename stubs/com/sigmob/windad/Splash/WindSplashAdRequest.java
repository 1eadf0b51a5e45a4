// Stand-in for the Sigmob splash request, which is not served: the placement id, the seconds the
// splash stays and the app's title shown on it.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;
    String appTitle;
    int fetchDelay = 3;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
        fetchDelay = seconds;
    }

    public void setAppTitle(String title) {
        appTitle = title;
    }

    public void setAppDesc(String desc) {
    }
}
