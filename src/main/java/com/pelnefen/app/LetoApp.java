/*
 * Static entry point for the mini-app runtime. init sets up logging, the API base URL from
 * manifest meta-data, the image-picker defaults, AppActivityManager's process table and the X5 web
 * core; startMiniApp then opens LetoAppActivity with the game's data as intent extras. Media
 * players are found by reflection, so their classes may be absent from the build, and each class
 * is cached in a static field once it loads. Scheme and image loader are process-wide static
 * settings shared by every caller.
 */
package com.pelnefen.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.pelnefen.app.engine.AppActivityManager;
import com.pelnefen.app.engine.interfaces.ILetoMediaPlayer;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.DefaultImageLoader;
import com.pelnefen.app.extui.lzy.imagepicker.ImagePicker;
import com.pelnefen.app.extui.lzy.imagepicker.view.CropImageView;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.interfaces.IImageLoader;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class LetoApp {
    private static final String logTag = LetoApp.class.getSimpleName();

    /**
     * Holds the reflectively loaded class; it stays null while loading fails, so each later
     * availability check tries again.
     */
    private static Class ijkPlayerClass;
    private static Class defaultPlayerClass;
    private static String scheme;
    private static IImageLoader imageLoader = new DefaultImageLoader();
    private static boolean logEnabled = true;

    private LetoApp() {

    }

    /**
     * A failed load of any kind, NoClassDefFoundError included, is swallowed, so a player left out
     * of the build just gives false.
     */
    public static boolean isIjkPlayerAvailable() {
        if (ijkPlayerClass == null) {
            try {
                ijkPlayerClass = Class.forName("com.pelnefen.app.video.LetoIJKMediaPlayer");
            } catch (Throwable t) {

            }
        }
        return ijkPlayerClass != null;
    }

    public static boolean isDefaultPlayerAvailable() {
        if (defaultPlayerClass == null) {
            try {
                defaultPlayerClass = Class.forName("com.pelnefen.app.video.LetoDefaultMediaPlayer");
            } catch (Throwable t) {

            }
        }
        return defaultPlayerClass != null;
    }

    /**
     * Calls a static create(JSONObject) on the player class, turning a null config into an empty
     * JSONObject. Returns null when the class is absent or the reflective call fails for any
     * reason, so callers must null-check the result.
     */
    public static ILetoMediaPlayer createIjkPlayer(JSONObject config) {
        if (!isIjkPlayerAvailable()) {
            return null;
        }

        try {
            JSONObject localConfig = config == null ? new JSONObject() : config;
            Method createMethod = ijkPlayerClass.getMethod("create", JSONObject.class);
            // For a static method, invoke ignores its first argument.
            return (ILetoMediaPlayer) createMethod.invoke(ijkPlayerClass, localConfig);
        } catch (Throwable t) {
        }

        return null;
    }

    /**
     * Same reflective path as createIjkPlayer, run against the default player class.
     */
    public static ILetoMediaPlayer createDefaultPlayer(JSONObject config) {
        if (!isDefaultPlayerAvailable()) {
            return null;
        }

        try {
            JSONObject localConfig = config == null ? new JSONObject() : config;
            Method createMethod = defaultPlayerClass.getMethod("create", JSONObject.class);
            return (ILetoMediaPlayer) createMethod.invoke(defaultPlayerClass, localConfig);
        } catch (Throwable t) {

        }

        return null;
    }

    /**
     * gameModel must be non-null, since its id and name are read here; the whole model also
     * travels as the game_model extra, and rpkPath as filepath.
     */
    @Keep
    public static void startMiniApp(Context context, GameModel gameModel, String rpkPath,
                                    String source) {
        Intent intent = new Intent(context, LetoAppActivity.class);
        intent.putExtra("appid", gameModel.getAppId());
        intent.putExtra("filepath", rpkPath);
        intent.putExtra("title", gameModel.getName());
        intent.putExtra("game_model", gameModel);
        intent.putExtra("src_app_id", source);
        context.startActivity(intent);
    }

    public static String getScheme() {
        return scheme;
    }

    public static String getOppositeScheme() {
        return scheme == null ? null : "https://".equals(scheme)
                ? "http://" : "https://";
    }

    public static void setScheme(String scheme) {
        LetoApp.scheme = scheme;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Only the application context is passed on, so the singletons configured here never get an
     * Activity context.
     */
    @Keep
    public static void init(Context context) {
        final Context applicationContext = context.getApplicationContext();
        AppLogger.setEnabled(logEnabled);
        // The base URL comes from the manifest meta-data key LETO_API_URL.
        SdkApi.setBaseUrl(BaseAppUtil.getMetaStringValue(applicationContext, "LETO_API_URL"));
        configureImagePicker();
        // Fills the process table early, so later activity selection can usually skip the
        // PackageManager queries.
        AppActivityManager.get().collectAppProcessInfo(applicationContext);
        initX5(applicationContext);
    }

    /**
     * Defaults: multi-select of up to 9 images with a camera entry, a rectangular crop with an
     * 800x800 focus box, and 1000x1000 output.
     */
    private static void configureImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(true);
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(9);//选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Both callbacks only log; isX5Core tells whether the X5 core was loaded for web views.
     */
    private static void initX5(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                AppLogger.debug(logTag, " onViewInitFinished isX5Core:" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                AppLogger.debug(logTag, " onCoreInitFinished ");
            }
        });
    }
}
