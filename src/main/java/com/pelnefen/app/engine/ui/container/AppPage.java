/*
 * Builds one page of the app: a frame holding a navigation bar placed below the status bar and,
 * beneath it, a vertical content layout. That layout holds a pull-to-refresh area hosting page web
 * views, plus a tab bar above or below it when the page is a tab page. In tab mode there is one
 * web view slot per tab, filled lazily by loadPage or switchTab; otherwise there is a single slot.
 * currentWebView tracks the shown view, and tab switches hide and pause the old view, show the new
 * one and report the route to the app service. release destroys every web view and clears the
 * slots, so the page must not be used afterwards.
 */
package com.pelnefen.app.engine.ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.lib.leto.utils.UIUtil;
import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.ui.navigation.NavigationBar;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.StatusBarUtil;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.extui.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelnefen.app.extui.lcodecore.tkrefreshlayout.IHeaderView;
import com.pelnefen.app.hull.ui.AppDotView;
import com.pelnefen.app.hull.ui.LoadingHeader;
import com.pelnefen.app.hull.ui.ToastView;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.tencent.smtt.sdk.ValueCallback;

public class AppPage extends FrameLayout {

    /**
     * Page that opened this one; returned by getOpenerAppPage and cleared by release.
     */
    private AppPage openerPage;
    /**
     * Set from a pageWebViews slot by loadPage and switchTab; null before the first load and after
     * release.
     */
    private PageWebView currentWebView;
    /**
     * One slot per tab in tab mode, else a single slot. Slot i matches tab i of windowInfo, and
     * entries stay null until a page is loaded into them.
     */
    private PageWebView[] pageWebViews;

    private LinearLayout tabBarLayout, contentLayout;
    private TabBarItemView[] tabBarItems;
    /**
     * Pull-to-refresh wrapper that contains webViewContainer and toastView.
     */
    private TwinklingRefreshLayout refreshLayout;
    private NavigationBar navigationBar;
    private AppEngine engine;
    /**
     * True only when basePath is a tab page and there are at least two tabs; tabBarLayout and
     * tabBarItems are created only then.
     */
    private boolean tabMode = false;
    /**
     * basePath is url without its query string; currentPath is the path last requested by loadPage
     * or switchTab.
     */
    private String basePath, url, currentPath;
    /**
     * Page and tab configuration; setTabBarColors writes new colors back into its tab bar
     * settings.
     */
    final WindowInfo windowInfo;
    /**
     * hostContainer is the parent set by attachToContainer; webViewContainer is the frame inside
     * the refresh layout that holds the page web views.
     */
    private FrameLayout hostContainer, webViewContainer;

    private ToastView toastView;

    public AppPage(Activity activity, NavigationBar.NavigationBackListener backListener, WindowInfo windowInfo, String url, AppPage openerPage, AppEngine engine) {
        super(activity);

        this.engine = engine;
        this.openerPage = openerPage;
        this.windowInfo = windowInfo;
        this.url = url;
        // Example: 'pages/a?x=1' gives basePath 'pages/a'; a URL without '?' is used as is.
        this.basePath = url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url;

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // content & tabbarview
        refreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "R.layout.leto_app_refresh"), null, false);
        // Refresh, load-more and over-scroll start off; setRefreshEnable can turn refresh on
        // later.
        refreshLayout.setHeaderView(new AppDotView(activity));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);

        // Both views are looked up by tag inside the inflated layout, so the layout must carry
        // these tags or the fields are null.
        webViewContainer = (FrameLayout) refreshLayout.findViewWithTag("PageWebViewScrollYFrameLayout");

        toastView = (ToastView) refreshLayout.findViewWithTag("ToastView");

        int count = windowInfo.getTabCount();

        // A configuration with a single tab is treated as a plain page with no tab bar.
        tabMode = windowInfo.isTabPage(basePath) && count > 1;
        if (!tabMode) {
            pageWebViews = new PageWebView[1]; //处理可能出现匹配不到basePath的情况
        } else {
            pageWebViews = new PageWebView[count];
            tabBarItems = new TabBarItemView[count];
        }

        if (tabMode) {
            // Position 1 puts the tab bar above the content and 0 below it. Any other value throws
            // further down, after the items are already built.
            int position = windowInfo.getTabPosition();
            boolean topMode = position == 1;

            tabBarLayout = new LinearLayout(activity);
            applyTabBarBackground(windowInfo.getTabBar().backgroundColor, windowInfo.getTabBar().borderStyle);

            tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < count; i++) {
                TabInfo tabInfo = windowInfo.getTab(i);
                // A null tab leaves its slot in tabBarItems null, which
                // setTabBarItemViewsSelectStatus skips.
                if (tabInfo != null) {
                    tabBarItems[i] = new TabBarItemView(this, activity, tabInfo, topMode);
                    tabBarLayout.addView(tabBarItems[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    // The index stored as the tag lets the shared click handler know which tab was
                    // pressed.
                    tabBarItems[i].setTag(i);

                    tabBarItems[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            switchTab(index);
                        }
                    });
                }
            }

            if (position == 1) {
                contentLayout.addView(tabBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The refresh area gets height 0 with weight 1, so it fills whatever space the tab
                // bar leaves.
                contentLayout.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else if (position == 0) {
                contentLayout.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                contentLayout.addView(tabBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                throw new RuntimeException("tab position must be 0 or 1");
            }

        } else {

            contentLayout.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        boolean isCustom = false;

        if (windowInfo != null) {
            isCustom = windowInfo.isCustomNavigation(basePath);
        }

        // navigation bar
        navigationBar = new NavigationBar(activity, isCustom);
        navigationBar.setOnNavigationBarListener(backListener);

        String color = windowInfo.getNavigationBarBackgroundColor(basePath);
        if (!TextUtils.isEmpty(color)) {
            navigationBar.setBackgroundColor(Color.parseColor(ColorUtil.standardizeColor(color)));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a custom navigation bar the content starts at the top, under the bar. Otherwise it
        // is pushed down by the bar height plus the status bar height.
        params.topMargin = isCustom ? 0 : (NavigationBar.getBarHeight(activity, navigationBar) + UIUtil.getStatusBarHeight(activity));

        addView(contentLayout, params);

        // navigation bar
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar is added after the content so it draws above it, offset by the status bar
        // height.
        barParams.topMargin = UIUtil.getStatusBarHeight(activity);

        addView(navigationBar, barParams);

    }

    /**
     * In landscape the tab bar is hidden and a non-custom page's content top margin drops to 0. In
     * portrait both are restored, using the same margin formula as the constructor.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            if (tabBarLayout != null) {
                tabBarLayout.setVisibility(View.GONE);
            }
            if (contentLayout != null && navigationBar != null && !navigationBar.isCustom()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                params.topMargin = 0;
                contentLayout.setLayoutParams(params);
            }
        } else { // 竖屏
            if (tabBarLayout != null) {
                tabBarLayout.setVisibility(View.VISIBLE);
            }
            if (contentLayout != null && navigationBar != null && !navigationBar.isCustom()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                params.topMargin = NavigationBar.getBarHeight(engine.getActivity(), navigationBar) + UIUtil.getStatusBarHeight(engine.getActivity());
                contentLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns false before any page is loaded.
     */
    public boolean canGoBack() {
        if (currentWebView != null) {
            return currentWebView.canNavigateBack();
        }
        return false;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Returns 0 outside tab mode. If the first item has not been laid out yet, it is measured with
     * unspecified specs so a height is still available.
     */
    public int getTabBarItemViewHeight() {

        int height = 0;

        if (tabMode) {
            if (tabBarItems[0].getHeight() <= 0) {
                tabBarItems[0].measure(0, 0);
            }
            height = tabBarItems[0].getMeasuredHeight();
        }
        return height;
    }

    /**
     * Loads pagePath into slot index, creating its web view on first use, and makes it the shown
     * view. An index past the slots returns the current view without loading or calling l. If the
     * slot is already current and shows the same path, l gets 1 at once and nothing reloads.
     */
    public PageWebView loadPage(int index, String pagePath, ValueCallback<Integer> l) {

        currentPath = pagePath;
        AppLogger.log(" loadPage  =====  " +  index + " " + pagePath + " " + pageWebViews.length);
        // Logs each slot for diagnostics; this has no effect on the result.
        if(pageWebViews.length > 0) {
            for(int i = 0; i< pageWebViews.length ; i++) {
                if (pageWebViews[i]!= null) {
                    AppLogger.log("mPageWebViews" + i + " " + pageWebViews[i].pagePath);
                }else {
                    AppLogger.log("mPageWebViews" + i + " is null ");
                }
            }
        }
        if (index >= pageWebViews.length) {
            return currentWebView;
        }

        // Slots are filled lazily, and a view created here stays in its slot for later switches.
        if(pageWebViews[index] == null) {
            AppLogger.log(" loadPage createPageWebView  mPageWebViews[i] == null " +  index + " " + pagePath);
            pageWebViews[index] = engine.getWebViewFactory().createPageWebView(getContext(), engine);
        }

        //如果为相同的PageWebView则直接返回，如果url用pagePath相同的话，则直接返回
        if(currentWebView == pageWebViews[index]
                && TextUtils.equals(currentWebView.pagePath, pagePath)) {
            if (l != null) {
                l.onReceiveValue(1);
            }
            return currentWebView;
        }

        // Takes the previous view out of the container, so only the new one stays attached after
        // the add below.
        webViewContainer.removeView(currentWebView);

        currentWebView = pageWebViews[index];
        // The new view is removed first in case it is still a child of this container, because
        // addView throws for a view that already has a parent.
        webViewContainer.removeView(currentWebView);
        currentWebView.setVisibility(VISIBLE);
        webViewContainer.addView(currentWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        currentWebView.loadPage(pagePath,l);

        // Only marks the tab item; unlike switchTab, no route or tab-hide notice is sent here.
        setTabBarItemViewsSelectStatus(index);

        return currentWebView;
    }

    /**
     * Scans tab configs in order and switches to the first whose pagePath equals path; nothing
     * happens if none match.
     */
    public void switchToPath(String path) {
        for(int i = 0; i< pageWebViews.length ; i++) {
            if(windowInfo.getTab(i).pagePath.equals(path)) {
                switchTab(i);
                break;
            }
        }
    }

    /**
     * Acts only when index is in range and the tab is not already showing its configured path. A
     * slot that already holds the tab's page is shown directly and the current view hidden.
     * Otherwise a fresh web view replaces the slot and the swap finishes in the load callback.
     */
    public void switchTab(int index) {
        // Example: if tab 2 is current and already shows its own configured path, both parts of
        // the second test are false, so the call does nothing.
        if (index < pageWebViews.length && (currentWebView != pageWebViews[index] || !TextUtils.equals(pageWebViews[index].pagePath, windowInfo.getTab(index).pagePath))) {
            TabInfo info = windowInfo.getTab(index);
            if (info != null && !TextUtils.isEmpty(info.pagePath)) {
                currentPath = info.pagePath;
                //mPageWebViews 已经创建好，且已经载入过这个页面
                if(pageWebViews[index] != null
                        && TextUtils.equals(pageWebViews[index].pagePath,windowInfo.getTab(index).pagePath)) {
                    // The route notice and tab-hide go to the app service before currentWebView is
                    // reassigned. Then the old view is hidden and paused, the new one shown and
                    // resumed, and its page config pushed.
                    notifyTabSwitch("switchTab", pageWebViews[index].getIndex(),info.pagePath);
                    notifyTabHide();
                    currentWebView.setVisibility(INVISIBLE);
                    currentWebView.onPause();
                    currentWebView.onPageHide();
                    currentWebView = pageWebViews[index];
                    pageWebViews[index].setVisibility(VISIBLE);
                    pageWebViews[index].onResume();
                    pageWebViews[index].onPageShow();
                    engine.getAppService().updatePageConfig(pageWebViews[index].getPageConfig());
                } else {
                    // The replaced slot view and the shown view are captured first because the
                    // callback runs later, after currentWebView already points to the new view.
                    final PageWebView oldView = pageWebViews[index];
                    pageWebViews[index] = engine.getWebViewFactory().createPageWebView(getContext(), engine);
                    final PageWebView lastView = currentWebView;
                    // Work that needs the new view is deferred to the callback: attaching it to
                    // webViewContainer, hiding and pausing the previous view, and destroying the
                    // replaced one by its index.
                    pageWebViews[index].loadPage(info.pagePath, new ValueCallback<Integer>() {
                        @Override
                        public void onReceiveValue(Integer value) {
                            // A view without a parent is added here; a view held by another parent
                            // is moved into webViewContainer; a view already in the container is
                            // left as it is.
                            if(pageWebViews[index].getParent() == null) {
                                webViewContainer.addView(pageWebViews[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            } else if(pageWebViews[index].getParent()!=webViewContainer) {
                                ((ViewGroup)(pageWebViews[index].getParent())).removeView(pageWebViews[index]);
                                webViewContainer.addView(pageWebViews[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                            notifyTabSwitch("switchTab", pageWebViews[index].getIndex(), info.pagePath);
                            lastView.setVisibility(INVISIBLE);
                            lastView.onPause();
                            lastView.onPageHide();
                            // oldView is null when the slot was never filled, and then there is
                            // nothing to remove or destroy.
                            if (oldView != null) {
                                webViewContainer.removeView(oldView);
                                engine.getAppContainer().getWebViewManager().destroyPageWebView(oldView.getIndex());
                            }
                            engine.getAppService().updatePageConfig(pageWebViews[index].getPageConfig());
                        }
                    });
                    // currentWebView switches right away, before the callback runs, so later calls
                    // already see the new view.
                    currentWebView = pageWebViews[index];
                }
                // Marks the selection immediately, whichever branch ran.
                setTabBarItemViewsSelectStatus(index);

                // 刷新全局的appconfig
                engine.updateAppConfig(engine.getAppInfo().getAppId(), engine.getAppInfo().getAppPath(), engine.getAppInfo().getVersion(), info.pagePath);
            }
        }
    }

    /**
     * Reports the route to the app service and switches the navigation bar between custom and
     * standard to match the target tab's config.
     */
    private void notifyTabSwitch(String from, int pageId, String tabPath) {
        engine.getAppService().onAppRoute(from, pageId, tabPath);
        navigationBar.setCustom(windowInfo.isCustomNavigation(tabPath));
    }

    private void notifyTabHide() {
        engine.getAppService().onTabHide();
    }

    public String getPagePath() {
        return currentPath;
    }

    /**
     * Only refresh is toggled; load-more is not touched here.
     */
    public void setRefreshEnable(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
    }

    public void stopLoadingMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    public void refreshTabBarLayout() {
        if (tabBarLayout != null) {
            tabBarLayout.requestLayout();
        }
    }

    /**
     * Does nothing outside tab mode. Each non-null item is selected only if its position equals
     * index, so an out-of-range index clears every selection.
     */
    private void setTabBarItemViewsSelectStatus(int index) {
        if (tabMode) {
            for (int i = 0; i < tabBarItems.length; i++) {
                if (tabBarItems[i] != null) {
                    tabBarItems[i].setSelected(i == index);
                }
            }
        }
    }

    /**
     * Moves this page into container on the UI thread. When the container differs from the current
     * host, every child of the old host is removed, not just this page, and the page is detached
     * from any parent before being added full-size. A null or unchanged container does nothing.
     */
    public void attachToContainer(final FrameLayout container) {
        if (container != null) {
            MainHandler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (hostContainer != container) {
                        if (hostContainer != null) {
                            hostContainer.removeAllViews();
                        }
                        ViewParent parent = getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(AppPage.this);
                        }
                        hostContainer = container;
                        hostContainer.addView(AppPage.this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }

    }

    /**
     * Runs on the UI thread and only removes the page from the host set by attachToContainer, not
     * from any other parent.
     */
    public void detachFromContainer() {
        MainHandler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (hostContainer != null) {
                    hostContainer.removeView(AppPage.this);
                    hostContainer = null;
                }
            }
        });

    }

    public AppPage getOpenerAppPage() {
        return openerPage;
    }

    public PageWebView getCurrentPageWebView() {
        return currentWebView;
    }

    public TwinklingRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ToastView getToastView() {
        return toastView;
    }

    public boolean isTabMode() {
        return tabMode;
    }

    /**
     * The status bar takes the navigation background unless the bar is custom, in which case it
     * gets color value 0. The content margin is recomputed, then the bar and refresh backgrounds
     * are set. navigationColor picks the theme, matched case-insensitively: black or dark names
     * give 0, white or light names give 1, and any other text changes no theme.
     */
    public void updateStyle(String navigationColor, String navigationBackground, String refreshColor) {
        boolean isCustom = navigationBar.isCustom();
        Context context = getContext();
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so an
        // unreadable background stops the update before anything has changed.
        int navColor = Color.parseColor(ColorUtil.standardizeColor(navigationBackground));
        StatusBarUtil.setStatusBarColor((Activity) context, isCustom ? 0 : navColor, 0);
        FrameLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = isCustom ? 0 : (NavigationBar.getBarHeight(context, navigationBar) + UIUtil.getStatusBarHeight(context));
        contentLayout.setLayoutParams(params);
        navigationBar.setBackgroundColor(navColor);
        refreshLayout.setBackgroundColor(Color.parseColor(ColorUtil.standardizeColor(refreshColor)));
        if (TextUtils.isEmpty(navigationColor)) {
            return;
        }
        IHeaderView headLayout = this.refreshLayout.getHeaderView();
        switch (navigationColor.toLowerCase()) {
            case "#000":
            case "#000000":
            case "black":
            case "dark":
                navigationBar.applyTheme(0);
                engine.getAppContainer().switchMode(0);
                if (headLayout != null && headLayout instanceof LoadingHeader) {
                    ((LoadingHeader) headLayout).setStyle(0);
                }
                break;
            case "#fff":
            case "#ffffff":
            case "white":
            case "light":
                navigationBar.applyTheme(1);
                engine.getAppContainer().switchMode(1);
                if (headLayout != null && headLayout instanceof LoadingHeader) {
                    ((LoadingHeader) headLayout).setStyle(1);
                }
                break;
        }
    }

    /**
     * Shows text as a badge on tab index, hiding its red dot first so the two never show together.
     * The range and empty-text checks fail synchronously. The badge update is posted to the item,
     * and an invalid color reports onFail after the text is already set.
     */
    public void setTabBarItemText(final IJsApiListener listener, final int index, final String text, final String bgColor, final String textColor) {

        if (index < 0 || tabBarItems == null || index >= tabBarItems.length) {
            listener.onFail("invalid index");
            return;
        }

        if (TextUtils.isEmpty(text)) {
            listener.onFail("empty value");
            return;
        }
        // A null listener suppresses the nested success report.
        hideTabBarRedDot(null, index);

        tabBarItems[index].post(new Runnable() {
            @Override
            public void run() {
                tabBarItems[index].badgeView.setText(text);
                try {
                    if (!TextUtils.isEmpty(bgColor)) {
                        tabBarItems[index].badgeView.setBadgeColor(ColorUtil.parseColor(bgColor));
                    }

                    if (!TextUtils.isEmpty(textColor)) {
                        tabBarItems[index].badgeView.setTextColor(ColorUtil.parseColor(textColor));
                    }
                } catch (IllegalArgumentException e) {
                    if (listener != null) {
                        listener.onFail("invalid color");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Badge and red dot are kept exclusive: showTabBarRedDot calls this first, and
     * setTabBarItemText hides the dot first. The badge is cleared on the item's thread after
     * hide-on-null is enabled.
     */
    public void removeTabBarBadge(final IJsApiListener listener, final int index) {

        if (index < 0 || tabBarItems == null || index >= tabBarItems.length) {
            listener.onFail("invalid index");
            return;
        }

        tabBarItems[index].post(new Runnable() {
            @Override
            public void run() {
                tabBarItems[index].badgeView.setHideOnNull(true);
                tabBarItems[index].badgeView.setText(null, TextView.BufferType.NORMAL);
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });

    }

    public void hideTabBarRedDot(final IJsApiListener listener, final int index) {
        if (index < 0 || tabBarItems == null || index >= tabBarItems.length) {
            listener.onFail("invalid index");
            return;
        }

        tabBarItems[index].post(new Runnable() {
            @Override
            public void run() {
                tabBarItems[index].redDotView.setVisibility(GONE);
                if (listener != null) {
                    listener.onSuccess(null);
                }

            }
        });

    }

    /**
     * Clears any badge first. Both runnables are posted to the same item and run in order, so the
     * badge is cleared before the dot appears.
     */
    public void showTabBarRedDot(final IJsApiListener listener, final int index) {
        if (index < 0 || tabBarItems == null || index >= tabBarItems.length) {
            listener.onFail("invalid index");
            return;
        }

        removeTabBarBadge(null, index);

        tabBarItems[index].post(new Runnable() {
            @Override
            public void run() {
                tabBarItems[index].redDotView.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });

    }

    /**
     * Icons load on the calling thread, and any exception there goes to onFail. The title is set
     * later, in a runnable posted to the item.
     */
    public void setTabBarItemTextAndStyle(final IJsApiListener listener, final int index, final String text, String iconPath, String iconSelectedPath) {

        if (index < 0 || tabBarItems == null || index >= tabBarItems.length) {
            listener.onFail("invalide index");
            return;
        }

        try {
            tabBarItems[index].loadIcons(iconPath, iconSelectedPath);
            tabBarItems[index].post(new Runnable() {
                @Override
                public void run() {
                    tabBarItems[index].titleView.setText(text);
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            });

        } catch (Exception e) {
            listener.onFail(e.getMessage());
        }

    }

    /**
     * Visibility switches between VISIBLE and GONE, so a hidden bar gives its space back to the
     * content.
     */
    public void setTabBarVisible(final IJsApiListener listener, boolean animation, final boolean visible) {

        if (tabBarLayout == null) {
            listener.onFail("no tab bar");
            return;
        }

        tabBarLayout.post(new Runnable() {
            @Override
            public void run() {
                tabBarLayout.setVisibility(visible ? VISIBLE : GONE);
                listener.onSuccess(null);
            }
        });

    }

    /**
     * Stores the new colors in windowInfo's tab bar so later reads see them, and recolors titles:
     * every item gets color, then the selected item is overwritten with selectedColor. An empty
     * color or selectedColor leaves that part unchanged, while backgroundColor and borderStyle are
     * always applied.
     */
    public void setTabBarColors(String color, String selectedColor, String backgroundColor, String borderStyle) {

        for (TabBarItemView item : tabBarItems) {
            if (!TextUtils.isEmpty(color)) {
                color = ColorUtil.standardizeColor(color);
                item.titleView.setTextColor(Color.parseColor(color));
                windowInfo.getTabBar().color = color;
            }
            if (!TextUtils.isEmpty(selectedColor) && item.selected) {
                selectedColor = ColorUtil.standardizeColor(selectedColor);
                windowInfo.getTabBar().selectedColor = selectedColor;
                item.titleView.setTextColor(Color.parseColor(selectedColor));
            }
        }

        backgroundColor = ColorUtil.standardizeColor(backgroundColor);
        windowInfo.getTabBar().backgroundColor = backgroundColor;
        windowInfo.getTabBar().borderStyle = borderStyle;
        applyTabBarBackground(backgroundColor, borderStyle);
    }

    /**
     * Draws the tab bar as a solid color layer under a transparent rectangle with a thin border.
     * Negative insets push border edges outside the bar's bounds: in bottom position the top inset
     * is 0, so only the top edge falls inside, while in top position all four edges are pushed
     * out.
     */
    private void applyTabBarBackground(String background, String borderStyle) {
        background = ColorUtil.standardizeColor(background);

        // Half of one dp in pixels, truncated, with a floor of 1 px. Example: if 1 dp is 4 px the
        // stroke is 2; if 1 dp is 3 px, 1.5 truncates to 1.
        float lineWidth = DensityUtil.dip2px(getContext(), 1) / 2f;
        int strokeWidth = lineWidth > 1 ? (int) lineWidth : 1;

        GradientDrawable backgroundDrawable = new GradientDrawable();
        // An unreadable color is only printed, leaving the background layer without a fill color.
        try {
            backgroundDrawable.setColor(Color.parseColor(background));
        } catch (Exception e) {
            e.printStackTrace();
        }


        GradientDrawable lineDrawable = new GradientDrawable();
        lineDrawable.setShape(GradientDrawable.RECTANGLE);
        lineDrawable.setColor(Color.TRANSPARENT);

        // A 'white' border style gets a translucent white line; any other value, including null,
        // gets a translucent black one.
        if ("white".equals(borderStyle)) {
            lineDrawable.setStroke(strokeWidth, Color.parseColor("#33ffffff"));
        } else {
            lineDrawable.setStroke(strokeWidth, Color.parseColor("#33000000"));
        }

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{backgroundDrawable, lineDrawable});

        if (1 == windowInfo.getTabPosition()) {
            drawable.setLayerInset(1, -strokeWidth, -strokeWidth, -strokeWidth, -strokeWidth);
        } else {
            drawable.setLayerInset(1, -strokeWidth, 0, -strokeWidth, -strokeWidth);
        }

        tabBarLayout.setBackground(drawable);
    }

    public WindowInfo getWindowInfo() {
        return windowInfo;
    }

    /**
     * Detaches and destroys every created web view by its index, then pauses the current one and
     * clears the references. pageWebViews becomes null, so loadPage, switchTab and the other
     * slot-based methods cannot run afterwards.
     */
    public void release() {

        if (pageWebViews != null && pageWebViews.length > 0) {
            for (PageWebView webView : pageWebViews) {
                if (webView != null) {
                    ViewParent parent = webView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(webView);
                    }
                    engine.getAppContainer().getWebViewManager().destroyPageWebView(webView.getIndex());
                }
            }
        }

        pauseCurrentPage();

        currentWebView = null;
        pageWebViews = null;
        openerPage = null;
    }

    /**
     * Hides then pauses, the reverse of resumeCurrentPage, which resumes then shows.
     */
    public void pauseCurrentPage() {
        if(currentWebView!=null) {
            currentWebView.onPageHide();
            currentWebView.onPause();
        }
    }

    public void resumeCurrentPage() {
        if (currentWebView != null) {
            currentWebView.onResume();
            currentWebView.onPageShow();
        }
    }

    /**
     * Builds a fresh bitmap the size of the page instead of using the framework cache. The current
     * web view's own cache is drawn at its left and top, and in tab mode the tab bar is drawn at
     * its position. A width or height of 0 makes createBitmap throw.
     */
    @Override
    public Bitmap getDrawingCache() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        PageWebView currentWebView = getCurrentPageWebView();
        if (currentWebView != null) {
            Bitmap cacheBitmap = currentWebView.getDrawingCache();
            canvas.drawBitmap(cacheBitmap, currentWebView.getLeft(), currentWebView.getTop(), null);
        }

        if (tabMode) {
            tabBarLayout.setDrawingCacheEnabled(true);
            tabBarLayout.buildDrawingCache();
            canvas.drawBitmap(tabBarLayout.getDrawingCache(), tabBarLayout.getLeft(), tabBarLayout.getTop(), null);
        }

        return bitmap;
    }

}
