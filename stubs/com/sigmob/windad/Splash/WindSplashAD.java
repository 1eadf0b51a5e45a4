// Stand-in for the Sigmob splash ad, which is not served: it puts a placeholder splash with the
// app's title into the container at once (fails when the SDK has not started, the request or
// placement id is missing); a tap is a click and closes it.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindSplashAD {
    public WindSplashAD(Activity activity, final ViewGroup container, WindSplashAdRequest request, final WindSplashADListener listener) {
        if (!WindAds.sharedAds().isStarted() || request == null || request.placementId == null
                || request.placementId.isEmpty() || container == null) {
            listener.onSplashAdFailToPresent(new WindAdError("no ad"), request == null ? null : request.placementId);
            return;
        }
        final TextView splash = new TextView(activity);
        splash.setText("Splash ad: " + request.appTitle);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(120, 40, 140));
        splash.setGravity(Gravity.CENTER);
        splash.setOnClickListener(v -> {
            listener.onSplashAdClicked();
            container.removeView(splash);
            listener.onSplashClosed();
        });
        container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onSplashAdSuccessPresentScreen();
    }
}
