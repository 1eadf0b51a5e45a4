// Stand-in for the Kuaishou full-screen video ad, which is not served. It plays once, as a
// placeholder dialog: started and ended at once, a tap on its text is a click, its Close button
// dismisses it.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * showFullScreenVideoAd sets isAdEnable to false and calls the listener directly, so one must be
 * set first; this stub never calls onVideoPlayError or onSkippedVideo, and ignores the play
 * config.
 */
public class KsFullScreenVideoAd {
    private final long posId;
    private boolean enable = true;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enable;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        enable = false;
        final Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(activity);
        body.setText("Video ad " + posId);
        body.setTextColor(Color.WHITE);
        body.setOnClickListener(v -> listener.onAdClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPageDismiss();
        });
        box.addView(body);
        box.addView(close);
        dialog.setContentView(box);
        dialog.show();
        listener.onVideoPlayStart();
        listener.onVideoPlayEnd();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
