// Stand-in for the Kuaishou express feed ad, which is not served: a plain placeholder view that
// reports itself shown when attached to a window and clicked when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the placeholder view once, on the first getFeedView, and returns it for later calls
 * whatever their context; each attach to a window fires onAdShow.
 */
public class KsFeedAd {
    private final long posId;
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            TextView text = new TextView(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            };
            text.setText("Feed ad " + posId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(30, 120, 80));
            text.setGravity(Gravity.CENTER);
            text.setMinHeight(200);
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            view = text;
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
