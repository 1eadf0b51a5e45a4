/*
 * Groups static Activity helpers for the recent-tasks entry and for finishing.
 * setTaskDescriptionFromUrl applies the label and color at once without an icon, then applies them
 * again with the bitmap once the image loader delivers the file. applyTaskDescription calls the
 * platform API directly on Lollipop and later, and through reflection below that, logging any
 * failure.
 */
package com.pelnefen.app.engine.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.pelnefen.app.LetoApp;
import com.galrenex.leto.game.base.interfaces.IImageLoadListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 一些不大分好类别的Activity工具方法
 */
public class ActivityUtil {
    /**
     * Private so the class is used only through its static methods.
     */
    private ActivityUtil() {
    }

    /**
     * 设置Activity任务的描述信息，图标从url加载
     *
     * @param activity 目标Activity
     * @param iconUrl  图标url
     * @param label    要显示的标题
     * @param color    显示的颜色
     */
    public static void setTaskDescriptionFromUrl(Activity activity, String iconUrl, String label, int color) {
        // Applied first, so the label and color appear even when the URL is empty or the icon
        // never arrives.
        applyTaskDescription(activity, null, label, color);
        if (!TextUtils.isEmpty(iconUrl)) {
            LetoApp.getImageLoader().displayImage(activity, iconUrl, new IImageLoadListener() {
                @Override
                public void onComplete(File file) {
                    // If the file cannot be decoded, BitmapFactory returns null and the
                    // description is re-applied without an icon.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    applyTaskDescription(activity, bitmap, label, color);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 真正的实现
     */
    public static void applyTaskDescription(Activity activity, Bitmap bitmap, String label, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, bitmap, color));
        } else {
            // Below Lollipop the class and method are looked up reflectively; if any lookup or
            // call fails, it is logged and the task description stays as it was.
            try {
                Class<?> clz = Class.forName("android.app.ActivityManager$TaskDescription");
                Constructor<?> c = clz.getConstructor(String.class, Bitmap.class, int.class);
                Object o = c.newInstance(label, bitmap, color);
                Method m = Activity.class.getMethod("setTaskDescription", o.getClass());
                m.invoke(activity, o);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }

    /**
     * 负责处理Android版本兼容性的方法调用
     */
    @Keep
    public static void finish(Activity activity) {
        // On Lollipop and later the task is also removed from the recent-tasks list; older
        // versions only finish the Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}
