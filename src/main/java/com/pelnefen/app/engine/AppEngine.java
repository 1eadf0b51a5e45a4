/*
 * Holds one mini app's runtime state: the activity and container, the parsed package, a list of
 * AppPage objects used as a stack, and a name-to-handler table of JS APIs. openAppPage must come
 * first. It releases earlier state, sets appInfo, makes a fresh container view and starts the
 * service web view. Most later calls read appInfo or getAppService without checking them. Page
 * changes go through openPage and Navigator, and each one reports the route to the service web
 * view. Lifecycle and share events reach the service's JS core as JSON strings.
 */
package com.pelnefen.app.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.engine.interfaces.IExternalService;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.jsapi.JsApiHandler;
import com.pelnefen.app.engine.audio.AudioPlayerManager;
import com.pelnefen.app.engine.jsapi.impl.media.OperateRecorder;
import com.pelnefen.app.engine.jsapi.impl.auth.LoginApi;
import com.pelnefen.app.engine.jsapi.impl.auth.OperateWxDataApi;
import com.pelnefen.app.engine.jsapi.impl.file.GetFileInfoApi;
import com.pelnefen.app.engine.jsapi.impl.media.ChooseImageApi;
import com.pelnefen.app.engine.jsapi.impl.media.ChooseVideoApi;
import com.pelnefen.app.engine.jsapi.impl.media.OperateBackgroundAudioApi;
import com.pelnefen.app.engine.jsapi.impl.media.OperateMusicPlayerApi;
import com.pelnefen.app.engine.jsapi.impl.page.RouteApis;
import com.pelnefen.app.engine.jsapi.transfer.CreateDownloadTask;
import com.pelnefen.app.engine.jsapi.transfer.CreateRequestTask;
import com.pelnefen.app.engine.jsapi.transfer.CreateUploadTask;
import com.pelnefen.app.engine.ui.container.AppPage;
import com.pelnefen.app.engine.ui.container.WindowInfo;
import com.pelnefen.app.engine.ui.navigation.NavigationBar;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.pelnefen.app.engine.web.WebViewManager;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine the activity drives: opens a parsed package (service plus first page), and passes
 * back, pause, resume, share and release on to the pages and the app's script.
 * It is also what the pages, the web views and the JS APIs of a running mini app reach: its
 * container, its package, the page stack with its navigator, and the APIs registered by name.
 */
public class AppEngine {
    protected final Activity activity;
    protected final ILetoAppContainer container;
    protected final NavigationBar.NavigationBackListener backListener;
    protected AppPackage appInfo;
    protected FrameLayout containerView;
    /**
     * Pages in opening order: index 0 is the root page and the last entry is the visible one, as
     * getCurrentPage reads it.
     */
    protected final List<AppPage> pages = new ArrayList<>();
    /**
     * Keyed by each handler's getName; registering a second handler under the same name replaces
     * the first.
     */
    private final Map<String, JsApiHandler> jsApis = new HashMap<>();
    private final Navigator navigator = new Navigator();

    private final IExternalService externalService;

    protected AppEngine(Activity activity, ILetoAppContainer container, IExternalService externalService, NavigationBar.NavigationBackListener backListener) {
        this.activity = activity;
        this.container = container;
        this.backListener = backListener;
        // The table is filled before any page exists, so every engine starts with these fourteen
        // handlers.
        registerJsApi(new RouteApis.NavigateTo());
        registerJsApi(new RouteApis.NavigateBack());
        registerJsApi(new RouteApis.SwitchTab());
        registerJsApi(new GetFileInfoApi());
        registerJsApi(new LoginApi());
        registerJsApi(new OperateWxDataApi());
        registerJsApi(new ChooseImageApi());
        registerJsApi(new ChooseVideoApi());
        registerJsApi(new OperateMusicPlayerApi());
        registerJsApi(new OperateBackgroundAudioApi());
        registerJsApi(new OperateRecorder());
        registerJsApi(new CreateRequestTask());
        registerJsApi(new CreateUploadTask());
        registerJsApi(new CreateDownloadTask());
        this.externalService = externalService;
    }

    public static AppEngine create(Activity activity, ILetoAppContainer container, IExternalService externalService, NavigationBar.NavigationBackListener backListener) {
        return new AppEngine(activity, container, externalService, backListener);
    }

    public IExternalService getExternalService() {
        return externalService;
    }

    /**
     * Starts the app's script and loads the launch page (the intent's page path, else the first
     * page); launched runs when that page has loaded.
     */
    public void openAppPage(AppPackage appPackage, Intent intent, final Runnable launched) {
        // release clears pages, players and the service web view left by a previous package; the
        // service web view is destroyed only when appInfo was already set, so the first open skips
        // that step.
        release();
        appInfo = appPackage;
        // A new FrameLayout on each open: pages attach to it and getContainerView hands it to the
        // activity.
        containerView = new FrameLayout(activity);
        ServiceWebView service = getWebViewFactory().createServiceWebView(activity, this);
        // The service web view is made and loaded before the first page opens, so openPage's load
        // callback finds it through getAppService.
        service.loadService();
        container.onPageLoadStart();
        String entry = intent.getStringExtra(LetoAppActivity.KEY_INTENT_PAGE_PATH);
        // The launch page is the intent's page path when that is not empty, else the package's
        // entry path; the open type appLaunch is passed on to onAppRoute.
        openPage(TextUtils.isEmpty(entry) ? appPackage.getEntryPagePath() : entry, "appLaunch", new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                container.onPageLoadFinish();
                if (launched != null) {
                    launched.run();
                }
            }
        });
    }

    /**
     * A running app asked to show another page: it is opened on top.
     */
    public void openAppPageForLaunched(Intent intent, Runnable launched) {
        // Goes through navigateTo, so a tab path switches tabs instead of opening on top; launched
        // runs at once, without waiting for a page load.
        getNavigator().navigateTo(intent.getStringExtra(LetoAppActivity.KEY_INTENT_PAGE_PATH));
        if (launched != null) {
            launched.run();
        }
    }

    public View getContainerView() {
        return containerView;
    }

    public void onLaunchReady() {
        AppPage page = getCurrentPage();
        // Sends onAppShow with the top page's path, or with no path when no page is open yet.
        notifyService("onAppShow", page == null ? null : page.getPagePath(), null);
    }

    /**
     * Does nothing with no page; otherwise pauses the top page and sends onAppHide.
     */
    public void pause() {
        AppPage page = getCurrentPage();
        if (page != null) {
            page.pauseCurrentPage();
            notifyService("onAppHide", page.getPagePath(), null);
        }
    }

    public void resumeWithExtraData(JSONObject extraData) {
        AppPage page = getCurrentPage();
        if (page != null) {
            page.resumeCurrentPage();
            notifyService("onAppShow", page.getPagePath(), extraData);
        }
    }

    /**
     * Builds {"path": …} plus referrerInfo.extraData when given, and sends it to the JS core with
     * id 0. With no service web view the event is dropped. org.json leaves out a key put with a
     * null value, so a null path gives "{}". JSON errors are swallowed, so the object built so far
     * is still sent.
     */
    private void notifyService(String event, String path, JSONObject extraData) {
        ServiceWebView service = getAppService();
        if (service == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("path", path);
            if (extraData != null) {
                data.put("referrerInfo", new JSONObject().put("extraData", extraData));
            }
        } catch (Exception ignored) {
        }
        service.getWeixinJSCore().notifySubscribeHandler(event, data.toString(), 0);
    }

    /**
     * Back closes the top page; false on the first page, where the container decides.
     */
    public boolean handleBackPressed() {
        // The empty check covers the no-page case; navigateBack(1) returns false with one page, so
        // back on the root page is left to the container.
        return !pages.isEmpty() && getNavigator().navigateBack(1);
    }

    /**
     * Asks the app's script for the current page's share message.
     */
    public void shareCurrentPage(boolean fromButton) {
        AppPage page = getCurrentPage();
        PageWebView webView = page == null ? null : page.getCurrentPageWebView();
        if (webView != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("path", webView.pagePath);
                data.put("from", fromButton ? "button" : "menu");
            } catch (Exception ignored) {
            }
            // The event goes to the page web view's index instead of 0, with from set to "button"
            // or "menu".
            getAppService().getWeixinJSCore().notifySubscribeHandler("onShareAppMessage", data.toString(), webView.getIndex());
        }
    }

    /**
     * Answers a script event, by name and id, with {"errCode": errorCode}; e.g. 0 gives
     * {"errCode":0}.
     */
    public void notifyShareResult(String eventName, int eventId, int errorCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("errCode", errorCode);
        } catch (Exception ignored) {
        }
        getAppService().getWeixinJSCore().dispatchEvent(eventName, data.toString(), eventId);
    }

    public void release() {
        // Pages are detached and released from the top down, so the root page goes last; the list
        // is then emptied.
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).detachFromContainer();
            pages.get(i).release();
        }
        pages.clear();
        // Players exist only after getAudioManager has been called, so a null manager means there
        // is nothing to stop.
        if (audioManager != null) {
            audioManager.releaseAll();
        }
        if (appInfo != null) {
            getWebViewFactory().destroyServiceWebView();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ILetoAppContainer getLetoAppContainer() {
        return container;
    }

    public ILetoAppContainer getAppContainer() {
        return container;
    }

    public WebViewManager getWebViewFactory() {
        return container.getWebViewManager();
    }

    /**
     * Read through the container's web view manager on every call; it can be null, which
     * notifyService checks.
     */
    public ServiceWebView getAppService() {
        return getWebViewFactory().getServiceWebView();
    }

    public AppPackage getAppInfo() {
        return appInfo;
    }

    private AppFileSystem fileSystem;

    /**
     * The files of the running app, in its package folder; null before the package is known.
     */
    public AppFileSystem getFileSystem() {
        // Made once, from the package's app path, on the first call after appInfo is set, then
        // reused.
        if (fileSystem == null && appInfo != null) {
            fileSystem = new AppFileSystem(new java.io.File(appInfo.getAppPath()));
        }
        return fileSystem;
    }

    /** The app's files as the JS APIs reach them. */
    public AppFileSystem getFileManager() {
        return getFileSystem();
    }

    /** The container records (startRecord, pauseRecord, resumeRecord, stopRecord). */
    public ILetoAppContainer getRecorder() {
        return container;
    }

    public Context getContext() {
        return activity;
    }

    protected AudioPlayerManager audioManager;

    /** The app's players, made on first use. */
    public AudioPlayerManager getAudioManager() {
        // Made on first use, so release only has players to stop once something asked for them.
        if (audioManager == null) {
            audioManager = new AudioPlayerManager(this);
        }
        return audioManager;
    }

    private final PathResolver pathResolver = new PathResolver();

    public PathResolver getPathResolver() {
        return pathResolver;
    }

    /** Sources the players open, as the app names them. */
    public class PathResolver {
        /**
         * Hands the source and the audio manager to the app's file system; getFileSystem is used
         * unchecked, so appInfo must be set.
         */
        public String resolvePath(String src) {
            return getFileSystem().resolvePath(src, getAudioManager());
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void registerJsApi(JsApiHandler api) {
        jsApis.put(api.getName(), api);
    }

    /**
     * Returns null for a name no handler was registered under.
     */
    public JsApiHandler getJsApi(String name) {
        return jsApis.get(name);
    }

    public AppPage getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Tells the app's script which app and page are current.
     */
    public void updateAppConfig(String appId, String appPath, int version, String pagePath) {
        // Sends onAppConfigUpdate to the JS core with id 0, carrying appId, appPath, version and
        // pagePath.
        JSONObject config = new JSONObject();
        try {
            config.put("appId", appId);
            config.put("appPath", appPath);
            config.put("version", version);
            config.put("pagePath", pagePath);
        } catch (Exception ignored) {
        }
        getAppService().getWeixinJSCore().notifySubscribeHandler("onAppConfigUpdate", config.toString(), 0);
    }

    /**
     * Shows the page's window settings: navigation-bar title, colours and back button.
     */
    public void applyPageStyle(AppPage page, String path) {
        // Ignores a null page or an empty path; otherwise appInfo must be set for its window info.
        if (page == null || TextUtils.isEmpty(path)) {
            return;
        }
        WindowInfo window = appInfo.getWindowInfo();
        page.getNavigationBar().setCustom(window.isCustomNavigation(path));
        page.getNavigationBar().setTitle(window.getNavigationBarTitle(path));
        // The back button shows on any page above the root (index above 0), and is hidden on the
        // root and on a page not in the stack (indexOf gives -1).
        if (pages.indexOf(page) > 0) {
            page.getNavigationBar().showBackButton();
        } else {
            page.getNavigationBar().hideBackButton();
        }
        page.updateStyle(window.getNavigationBarTextStyle(path), window.getNavigationBarBackgroundColor(path), window.getBackgroundColor(path));
    }

    /**
     * Opens a page on top of the stack; done runs when it has loaded.
     */
    protected AppPage openPage(final String url, final String openType, final ValueCallback<Integer> done) {
        // The opener is paused before the new page is pushed and attached, so only the top page
        // keeps running.
        AppPage opener = getCurrentPage();
        final AppPage page = new AppPage(activity, backListener, appInfo.getWindowInfo(), url, opener, this);
        if (opener != null) {
            opener.pauseCurrentPage();
        }
        pages.add(page);
        page.attachToContainer(containerView);
        // path drops the query and a leading slash: "/pages/a/a?x=1" becomes "pages/a/a".
        final String path = pathOf(url);
        // A tab-mode page loads the tab index of that path from the window info; any other page
        // loads index 0.
        int index = page.isTabMode() ? appInfo.getWindowInfo().getTabIndex(path) : 0;
        page.loadPage(index, url, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                PageWebView webView = page.getCurrentPageWebView();
                // Once loaded, the service is told the route (open type, web view index, bare
                // path) before done runs.
                getAppService().onAppRoute(openType, webView.getIndex(), path);
                if (done != null) {
                    done.onReceiveValue(value);
                }
            }
        });
        return page;
    }

    static String pathOf(String url) {
        // Returns the text before the first '?', without a leading slash; "pages/b/b" comes back
        // unchanged.
        int query = url.indexOf('?');
        String path = query != -1 ? url.substring(0, query) : url;
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Page routes of the running app: open on top, go back, switch tabs.
     */
    public class Navigator {
        public void navigateTo(String url) {
            // A tab path switches tabs on the root page; any other url loses a leading slash but
            // keeps its query, which openPage's load still receives.
            if (appInfo.getWindowInfo().isTabPage(pathOf(url))) {
                switchTab(url);
            } else {
                openPage(url.startsWith("/") ? url.substring(1) : url, "navigateTo", null);
            }
        }

        /**
         * Closes the top pages, keeping the first; false when there is no page to go back to.
         */
        public boolean navigateBack(int delta) {
            // With one page or none there is nothing to close, so the caller gets false.
            if (pages.size() <= 1) {
                return false;
            }
            // Closes up to delta pages but stops at the root: delta 5 with 3 pages closes 2.
            for (int i = 0; i < delta && pages.size() > 1; i++) {
                AppPage page = pages.remove(pages.size() - 1);
                page.detachFromContainer();
                page.release();
            }
            // The page now on top is attached again, resumed, and reported to the service as a
            // navigateBack route with its web view index and path.
            AppPage current = getCurrentPage();
            current.attachToContainer(containerView);
            current.resumeCurrentPage();
            PageWebView webView = current.getCurrentPageWebView();
            getAppService().onAppRoute("navigateBack", webView.getIndex(), pathOf(current.getPagePath()));
            return true;
        }

        /**
         * Goes back to the first page and shows the tab of the given path there.
         */
        public void switchTab(String url) {
            // Closes every page above the root; with the root alone, navigateBack returns false
            // and nothing changes.
            navigateBack(pages.size() - 1);
            AppPage root = getCurrentPage();
            // Only a root in tab mode can switch; otherwise the url has no effect beyond closing
            // the pages above the root.
            if (root != null && root.isTabMode()) {
                root.switchToPath(pathOf(url));
            }
        }
    }
}
