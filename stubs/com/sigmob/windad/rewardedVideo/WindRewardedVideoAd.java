// Stand-in for the Sigmob rewarded video ad, which is not served. A load readies a placeholder
// video for the placement (an error when the SDK has not started or the placement id is empty);
// show plays it as a dialog, started and ended at once: a tap on its text is a click, its Close
// button closes it with the reward earned.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindRewardAdRequest request) {
        final String pid = request.getPlacementId();
        if (!WindAds.sharedAds().isStarted() || pid == null || pid.isEmpty()) {
            listener.onVideoAdLoadError(new WindAdError("sdk not started or empty placement id"), pid);
            return false;
        }
        ready.add(pid);
        listener.onVideoAdLoadSuccess(pid);
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        final String pid = request.getPlacementId();
        if (!ready.remove(pid)) {
            listener.onVideoAdPlayError(new WindAdError("not ready"), pid);
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(activity);
        body.setText("Rewarded video ad " + pid);
        body.setTextColor(Color.WHITE);
        body.setOnClickListener(v -> listener.onVideoAdClicked(pid));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onVideoAdClosed(new WindRewardInfo(true), pid);
        });
        box.addView(body);
        box.addView(close);
        dialog.setContentView(box);
        dialog.show();
        listener.onVideoAdPlayStart(pid);
        listener.onVideoAdPlayEnd(pid);
        return true;
    }
}
