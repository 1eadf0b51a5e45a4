package com.pelnefen.app;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web view that finishes loading each URL it is given (Robolectric's reports no page loads by
 * default), so the engine sees its pages load as on a device; once destroyed it reports none.
 */
@Implements(WebView.class)
public class LoadingWebViewShadow extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        // With the client dropped, a loadUrl after destroy fires its page callbacks to no client.
        setWebViewClient(null);
    }
}
