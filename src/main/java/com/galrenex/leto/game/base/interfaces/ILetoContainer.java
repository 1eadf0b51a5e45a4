package com.galrenex.leto.game.base.interfaces;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.api.PendingApiInvocation;
import com.galrenex.leto.game.base.config.AppConfig;

/**
 * The window a game or mini app runs in, as the SDK's parts see it.
 */
public interface ILetoContainer {
    String getRunningGameId();

    AppConfig getAppConfig();

    IApiManager getApiManager();

    Context getLetoContext();

    ViewGroup getAdContainer();

    void notifyPageSubscribeHandler(String eventName, String data, int[] pages);

    void notifyServiceSubscribeHandler(String eventName, String data, int appService);

    void killContainer();

    void reloadContainer(String appId);

    void onPermissionRequested(String[] permissions, PendingApiInvocation invocation);

    void disableLogEvent(String eventName);

    void showLoadingDialog(boolean show, String message);

    void dismissLoadingDialog();

    void pauseContainer();

    void pauseContainer(boolean isSwitchFront);

    void resumeContainer();

    boolean enableBannerAd();

    /**
     * The menu capsule's place on screen, in dp.
     */
    Rect getMenuButtonBoundingClientRect();
}
