package com.pelnefen.app.hull;

/**
 * Asked to install the downloaded APK.
 */
public interface InstallListener {
    void onInstall();
}
