package com.galrenex.leto.game.base.be;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.bean.AdConfig;

import java.util.List;

/**
 * A feed ad: either a view the platform renders (getNativeView) or fields to render oneself
 * (getGenericModel), with click and download listeners for the latter.
 */
public abstract class BaseFeedAd extends BaseAd {
    public BaseFeedAd(Context context, ViewGroup container, AdConfig adConfig, int platform, IAdListener listener) {
        super(context, container, adConfig, platform, listener);
    }

    public abstract FeedAdModel getGenericModel();

    /**
     * LetoAdApi.FeedAd passes the container and an empty list of click views.
     */
    public abstract void registerViewForInteraction(ViewGroup adContainer, List<View> clickViews, IFeedAdInteractionListener listener);

    public abstract void setDownloadListener(IFeedAdDownloadListener listener);

    /**
     * Null for a self-rendered ad; LetoAdApi.FeedAd then registers the container instead.
     */
    public abstract View getNativeView();

    public abstract int getActionType();
}
