package com.pelnefen.app.hull;

/**
 * Told, with the game's name, what the APK float view does: download start and end, status, open.
 */
public interface ApkFloatViewCallback {
    /**
     * Each call carries the game's name.
     */
    void onDownloadStart(String name);

    void onDownloadComplete(String name);

    void onStatusRefresh(String name);

    void onAppOpen(String name);
}
