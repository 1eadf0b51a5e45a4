/*
 * Owns the container's web views. Page views get increasing ids starting at 1 and are kept in a
 * sparse array by id, while at most one service view exists at a time. The destroy methods both
 * drop the reference and destroy the view.
 */
package com.pelnefen.app.engine.web;

import android.content.Context;
import android.util.SparseArray;

import com.pelnefen.app.engine.AppEngine;

/**
 * Creates and keeps the container's web views: one service and the pages, by page id.
 */
public class WebViewManager {
    private final SparseArray<PageWebView> pages = new SparseArray<>();
    private ServiceWebView serviceWebView;
    /**
     * Ids are never reused after a destroy, so a stale id looks up null instead of another page.
     */
    private int nextIndex = 1;

    public PageWebView createPageWebView(Context context, AppEngine engine) {
        PageWebView page = new PageWebView(context, engine, nextIndex++);
        pages.put(page.getIndex(), page);
        return page;
    }

    public PageWebView getPageWebView(int index) {
        return pages.get(index);
    }

    public void destroyPageWebView(int index) {
        PageWebView page = pages.get(index);
        // Removing the id before destroying means an unknown id is a no-op.
        pages.remove(index);
        if (page != null) {
            page.destroy();
        }
    }

    public ServiceWebView createServiceWebView(Context context, AppEngine engine) {
        // Any earlier service view is destroyed first, so creating twice leaves one live service.
        destroyServiceWebView();
        serviceWebView = new ServiceWebView(context, engine);
        return serviceWebView;
    }

    public void destroyServiceWebView() {
        if (serviceWebView != null) {
            serviceWebView.destroy();
            serviceWebView = null;
        }
    }

    public ServiceWebView getServiceWebView() {
        return serviceWebView;
    }

    /**
     * The web view running the app's script.
     */
    public ServiceWebView getCurrentEngine() {
        // Returns the same object as getServiceWebView.
        return serviceWebView;
    }
}
