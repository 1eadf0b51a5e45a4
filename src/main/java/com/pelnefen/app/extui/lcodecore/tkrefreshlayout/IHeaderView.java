package com.pelnefen.app.extui.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The header of the refresh layout: told of pulls and releases, and when to reset.
 */
public interface IHeaderView {
    /**
     * The layout calls getView again to add, hide and later remove the header, so it must return
     * the same view each time.
     */
    View getView();

    /** pulling down: offset of max */
    void onPullingDown(float offset, float max);

    /** pulled down offset of max, up to maxOffset */
    void onPulledDown(float offset, float max, float maxOffset);

    /** releasing: offset of max, up to maxOffset */
    void onPullReleasing(float offset, float max, float maxOffset);

    /** refreshing starts; listener.onAnimEnd() ends it */
    void onRefreshStart(OnAnimEndListener listener);

    /** reset */
    void reset();
}
