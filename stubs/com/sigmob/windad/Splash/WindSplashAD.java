// Stand-in for the Sigmob splash ad, which is not served: it puts a placeholder splash with the
// app's title into the container at once (fails when the SDK has not started, the request or
// placement id is missing) and closes it after the fetch delay; a tap is a click.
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
        splash.setOnClickListener(v -> listener.onSplashAdClicked());
        container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onSplashAdSuccessPresentScreen();
        splash.postDelayed(() -> {
            container.removeView(splash);
            listener.onSplashClosed();
        }, request.fetchDelay * 1000L);
    }
}
