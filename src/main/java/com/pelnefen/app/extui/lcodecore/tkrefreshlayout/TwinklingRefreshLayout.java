package com.pelnefen.app.extui.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page's content frame, with a pull-down header laid over it. Refresh, load-more and
 * overscroll are switched by the page; finishRefreshing() ends a refresh and finishLoadmore() a load-more.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private IHeaderView headerView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(IHeaderView header) {
        // Replacing a header removes the old header's view first, so only one header is ever a
        // child.
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        // Full width and its own height. It is added after the content, so a FrameLayout draws it
        // on top.
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden; finishRefreshing hides it again after each refresh.
        header.getView().setVisibility(GONE);
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /**
     * Ends the refresh: the header resets and hides.
     */
    public void finishRefreshing() {
        // Before setHeaderView there is no header, so there is nothing to reset.
        if (headerView != null) {
            headerView.reset();
            headerView.getView().setVisibility(GONE);
        }
    }

    /**
     * Ends the load-more: the page's content stays where it is, as there is no footer to hide.
     */
    public void finishLoadmore() {
    }
}
