package com.pelnefen.app.engine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.engine.interfaces.IExternalService;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.ui.container.AppPage;
import com.pelnefen.app.engine.ui.navigation.NavigationBar;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

/**
 * The engine the activity drives: opens a parsed package (service plus first page), and passes
 * back, pause, resume, share and release on to the pages and the app's script.
 */
public class AppEngine extends AppEngine2 {
    private final IExternalService externalService;

    private AppEngine(Activity activity, ILetoAppContainer container, IExternalService externalService, NavigationBar.NavigationBackListener backListener) {
        super(activity, container, backListener);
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
        release();
        appInfo = appPackage;
        containerView = new FrameLayout(activity);
        ServiceWebView service = getWebViewFactory().createServiceWebView(activity, this);
        service.loadService();
        container.onPageLoadStart();
        String entry = intent.getStringExtra(LetoAppActivity.KEY_INTENT_PAGE_PATH);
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
        notifyService("onAppShow", page == null ? null : page.getPagePath(), null);
    }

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
            getAppService().getWeixinJSCore().notifySubscribeHandler("onShareAppMessage", data.toString(), webView.getIndex());
        }
    }

    public void notifyShareResult(String eventName, int eventId, int errorCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("errCode", errorCode);
        } catch (Exception ignored) {
        }
        getAppService().getWeixinJSCore().dispatchEvent(eventName, data.toString(), eventId);
    }

    public void release() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).detachFromContainer();
            pages.get(i).release();
        }
        pages.clear();
        if (audioManager != null) {
            audioManager.releaseAll();
        }
        if (appInfo != null) {
            getWebViewFactory().destroyServiceWebView();
        }
    }
}
