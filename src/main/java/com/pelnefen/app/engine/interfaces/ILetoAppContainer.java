/*
 * Contract that a host screen offers to the app engine, extending ILetoContainer. It reports
 * page-load start and finish, and gives access to the AppEngine, the WebViewManager, the app id
 * and the Activity. It also offers UI and media operations such as video, images, documents,
 * modals, action sheets, scanning and recording. Each operation reports back either through its
 * own callback type or through an IJsApiListener.
 */
package com.pelnefen.app.engine.interfaces;

import android.app.Activity;
import android.support.annotation.Keep;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.web.WebViewManager;
import com.pelnefen.app.hull.ApkFloatViewCallback;
import com.galrenex.leto.game.base.interfaces.ILetoContainer;

import org.json.JSONObject;

@Keep
public interface ILetoAppContainer extends ILetoContainer {
    /**
     * 页面加载开始
     */
    void onPageLoadStart();

    /**
     * 页面加载结束
     */
    void onPageLoadFinish();

    /**
     * @return 游戏窗口AppEngine
     */
    AppEngine getAppEngine();

    /**
     * @return 游戏窗口 WebViewManager
     */
    WebViewManager getWebViewManager();

    /**
     * @return 游戏appId
     */
    String getAppId();

    /**
     * 永久固定屏幕方向
     *
     * @param isPortrait 竖向？
     */
    void switchMode(int isPortrait);

    /**
     * 返回上一个小程序
     *
     */
    void navigateBackMiniProgram(IJsApiListener listener, JSONObject paramObject);

    /**
     * The scan result comes back through the listener; params carries the raw JSON arguments.
     */
    void scanCode(IJsApiListener listener, JSONObject params);

    /**
     * Takes a media type, a duration as an int and a sysCamera flag, and reports the chosen video
     * through ChooseVideoCallback rather than IJsApiListener.
     */
    void chooseVideo(ChooseVideoCallback callback, String mediaType, int duration, boolean sysCamera, String camera);

    void saveVideoToPhotosAlbum(SaveVideoCallback callback, String tempFilePath);

    void onOpenDocument(OpenDocumentCallback callback, String data);

    void onPreviewImage(PreviewImageCallback callback, String current, String[] urls);

    /**
     * Pairs an int request code with the listener that should receive that request's outcome.
     */
    void setActivityResultListener(int request, IJsApiListener listener);

    void showApkFloatView(ApkFloatViewCallback callback);

    /**
     * Adding and removing take the same listener type, so pass the removal the same instance that
     * was added.
     */
    void addKeyboardShowHideListener(KeyboardShowHideListener l);

    void removeKeyboardShowHideListener(KeyboardShowHideListener l);

    Activity getActivity();

    void setLetoAppMenuListener(ILetoAppMenuListener listener);

    boolean shouldShowMoreMenu();

    void showModal(ShowModalCallback callback, String title, String content, boolean showCancel, String cancelText, String cancelColor, String confirmText, String confirmColor);

    /**
     * The count parameter is an int, while frontBack, isUri and mediaType are passed as strings.
     */
    void chooseImage(ChooseImageCallback callback, int count, String frontBack, String isUri, String mediaType);

    void showActionSheet(ActionSheetCallback callback, String[] itemList, String itemListColor, String title, String messageColor);

    void addPermissionCallback(int permissionsRequest, ActivityProvider provider);

    /**
     * Only startRecord takes a listener and a temp directory; stopRecord, pauseRecord and
     * resumeRecord take no arguments and so act on the recording it began.
     */
    void startRecord(IJsApiListener listener, String tempDir, JSONObject params);

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    void saveImageToPhotosAlbum(SaveImageCallback callback, String path);
}
