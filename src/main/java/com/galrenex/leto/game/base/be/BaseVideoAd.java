package com.galrenex.leto.game.base.be;

import android.content.Context;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.be.bean.AdConfig;

/**
 * A video ad: its load state and the screen orientation it plays in, reporting to a video
 * listener (which is also its ad listener).
 */
public abstract class BaseVideoAd extends BaseAd {
    protected IVideoAdListener mVideoAdListener;
    protected boolean loaded;
    protected boolean loading;
    protected boolean mFailed;
    protected int mOrientation;

    public BaseVideoAd(Context context, ViewGroup container, AdConfig adConfig, int platform, IVideoAdListener listener) {
        // Holds back onInit until the video listener and orientation are set, so that onInit can
        // use them.
        super(context, container, adConfig, platform, listener, false);
        mVideoAdListener = listener;
        // This is the orientation when the ad is made; later rotations do not change it.
        mOrientation = context.getResources().getConfiguration().orientation;
        onInit();
    }
}
