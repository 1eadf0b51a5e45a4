// Stand-in for the Kuaishou ad SDK's app download listener, which is not served.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();
}
