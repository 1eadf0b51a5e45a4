/*
 * Each route API checks its arguments on the calling thread, then runs the navigation on the UI
 * thread through the navigator held by the service view's interface manager, and answers the
 * callback id afterwards. navigateTo and switchTab share Route.route, which reports success once
 * the navigator call returns. navigateBack reports from the navigator's boolean. switchTab accepts
 * only a url that the window info lists as a tab page.
 */
package com.pelnefen.app.engine.jsapi.impl.page;

import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.web.BaseWebView;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.galrenex.leto.game.base.utils.MainHandler;

import org.json.JSONObject;

/**
 * The page routes the app's script calls: navigateTo, navigateBack and switchTab, run by the
 * engine's navigator.
 */
public class RouteApis {

    public static class NavigateTo extends Route {
        public static final String NAME = "navigateTo";

        @Override
        public void invokeService(final ServiceWebView v, final JSONObject argv, final int callbackId) {
            final String url = argv.optString("url");
            // optString gives "" for a missing url, so an absent url and an empty url both fail
            // here before any UI work.
            if (url.isEmpty()) {
                callbackFail(v, callbackId, "fail:url is empty");
                return;
            }
            route(v, callbackId, new Runnable() {
                @Override
                public void run() {
                    v.getInterfaceManager().getNavigator().navigateTo(url);
                }
            });
        }
    }

    public static class NavigateBack extends Route {
        public static final String NAME = "navigateBack";

        @Override
        public void invokeService(final ServiceWebView v, final JSONObject argv, final int callbackId) {
            MainHandler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // delta defaults to 1, and a false result from the navigator is reported with
                    // the first-page failure message.
                    if (v.getInterfaceManager().getNavigator().navigateBack(argv.optInt("delta", 1))) {
                        callbackOk(v, callbackId);
                    } else {
                        callbackFail(v, callbackId, "fail:cannot navigate back at first page");
                    }
                }
            });
        }
    }

    public static class SwitchTab extends Route {
        public static final String NAME = "switchTab";

        @Override
        public void invokeService(final ServiceWebView v, final JSONObject argv, final int callbackId) {
            final String url = argv.optString("url");
            // Tab pages are compared without a leading slash, so "/pages/home" is checked as
            // "pages/home", while the navigator still gets the url as it was given.
            if (!v.getInterfaceManager().getAppInfo().getWindowInfo().isTabPage(url.startsWith("/") ? url.substring(1) : url)) {
                callbackFail(v, callbackId, "fail:can not switch to no-tabBar page");
                return;
            }
            route(v, callbackId, new Runnable() {
                @Override
                public void run() {
                    v.getInterfaceManager().getNavigator().switchTab(url);
                }
            });
        }
    }

    abstract static class Route extends AsyncJsApi {
        /**
         * Runs the route on the UI thread, then answers the caller.
         */
        void route(final BaseWebView v, final int callbackId, final Runnable route) {
            MainHandler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // callbackOk runs after the navigation in the same runnable, so the caller
                    // hears success only if the navigator call returns without throwing.
                    route.run();
                    callbackOk(v, callbackId);
                }
            });
        }
    }
}
