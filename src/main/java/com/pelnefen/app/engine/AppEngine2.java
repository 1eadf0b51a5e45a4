package com.pelnefen.app.engine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.jsapi.JsApiHandler;
import com.pelnefen.app.engine.audio.AudioPlayerManager;
import com.pelnefen.app.engine.jsapi.a.h.OperateRecorder;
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
 * What the pages, the web views and the JS APIs of a running mini app reach: its container, its
 * package, the page stack with its navigator, and the APIs registered by name.
 */
public class AppEngine2 {
    protected final Activity activity;
    protected final ILetoAppContainer container;
    protected final NavigationBar.NavigationBackListener backListener;
    protected AppPackage appInfo;
    protected FrameLayout containerView;
    protected final List<AppPage> pages = new ArrayList<>();
    private final Map<String, JsApiHandler> jsApis = new HashMap<>();
    private final Navigator navigator = new Navigator();

    protected AppEngine2(Activity activity, ILetoAppContainer container, NavigationBar.NavigationBackListener backListener) {
        this.activity = activity;
        this.container = container;
        this.backListener = backListener;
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
        if (page == null || TextUtils.isEmpty(path)) {
            return;
        }
        WindowInfo window = appInfo.getWindowInfo();
        page.getNavigationBar().setCustom(window.isCustomNavigation(path));
        page.getNavigationBar().setTitle(window.getNavigationBarTitle(path));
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
        AppPage opener = getCurrentPage();
        final AppPage page = new AppPage(activity, backListener, appInfo.getWindowInfo(), url, opener, this);
        if (opener != null) {
            opener.pauseCurrentPage();
        }
        pages.add(page);
        page.attachToContainer(containerView);
        final String path = pathOf(url);
        int index = page.isTabMode() ? appInfo.getWindowInfo().getTabIndex(path) : 0;
        page.loadPage(index, url, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                PageWebView webView = page.getCurrentPageWebView();
                getAppService().onAppRoute(openType, webView.getIndex(), path);
                if (done != null) {
                    done.onReceiveValue(value);
                }
            }
        });
        return page;
    }

    static String pathOf(String url) {
        int query = url.indexOf('?');
        String path = query != -1 ? url.substring(0, query) : url;
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Page routes of the running app: open on top, go back, switch tabs.
     */
    public class Navigator {
        public void navigateTo(String url) {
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
            if (pages.size() <= 1) {
                return false;
            }
            for (int i = 0; i < delta && pages.size() > 1; i++) {
                AppPage page = pages.remove(pages.size() - 1);
                page.detachFromContainer();
                page.release();
            }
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
            navigateBack(pages.size() - 1);
            AppPage root = getCurrentPage();
            if (root != null && root.isTabMode()) {
                root.switchToPath(pathOf(url));
            }
        }
    }
}
