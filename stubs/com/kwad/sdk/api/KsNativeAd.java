// Stand-in for the Kuaishou self-render (native) ad, which is not served: placeholder fields, no
// image, video or app to download; registered views report the ad shown and their taps as clicks.
package com.kwad.sdk.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
    private final long posId;
    private KsAppDownloadListener downloadListener;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public Bitmap getSdkLogo() {
        return null;
    }

    public String getAppName() {
        return "Native ad " + posId;
    }

    public String getAdDescription() {
        return "Placeholder native ad";
    }

    public String getActionDescription() {
        return "Open";
    }

    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    /** 1: opens an app download, 2: opens a page; the placeholder opens a page. */
    public int getInteractionType() {
        return 2;
    }

    public float getAppScore() {
        return 0;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> listener.onAdClicked(view, this));
            }
        }
        // onAdShow fires at once here, even unseen, while the Kuaishou SDK waits until the ad is
        // on screen.
        listener.onAdShow(this);
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
