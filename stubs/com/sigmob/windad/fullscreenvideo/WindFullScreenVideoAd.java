// Stand-in for the Sigmob full-screen video ad, which is not served. A load readies a
// placeholder video for the placement (an error when the SDK has not started or the placement id
// is empty); show plays it as a dialog, started and ended at once: a tap on its text is a click,
// its Close button closes it.
package com.sigmob.windad.fullscreenvideo;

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

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindFullScreenAdRequest request) {
        final String pid = request.getPlacementId();
        if (!WindAds.sharedAds().isStarted() || pid == null || pid.isEmpty()) {
            listener.onFullScreenVideoAdLoadError(new WindAdError("sdk not started or empty placement id"), pid);
            return false;
        }
        ready.add(pid);
        listener.onFullScreenVideoAdLoadSuccess(pid);
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        final String pid = request.getPlacementId();
        if (!ready.remove(pid)) {
            listener.onFullScreenVideoAdPlayError(new WindAdError("not ready"), pid);
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(activity);
        body.setText("Full-screen video ad " + pid);
        body.setTextColor(Color.WHITE);
        body.setOnClickListener(v -> listener.onFullScreenVideoAdClicked(pid));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onFullScreenVideoAdClosed(pid);
        });
        box.addView(body);
        box.addView(close);
        dialog.setContentView(box);
        dialog.show();
        listener.onFullScreenVideoAdPlayStart(pid);
        listener.onFullScreenVideoAdPlayEnd(pid);
        return true;
    }
}
