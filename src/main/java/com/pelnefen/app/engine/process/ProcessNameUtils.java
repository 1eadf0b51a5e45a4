/*
 * Finds the current process name through reflection on android.app.ActivityThread and caches both
 * the reflected class and the resulting name in static fields. On API 18 and above it calls the
 * static currentProcessName method. On older versions it tries a static getProcessName method,
 * then falls back to the bound application record of the ActivityThread instance. That instance is
 * obtained lazily through a holder class and wraps each failure in a RuntimeException.
 */
package com.pelnefen.app.engine.process;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnefen.app.engine.utils.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessNameUtils {
    public static final String TAG = "ProcessNameUtils";
    private static Class activityThreadClass = null;
    private static String processName;

    /**
     * Initialization-on-demand holder: fetchActivityThread runs once, when activityThread is first
     * read, under the class-loading lock.
     */
    private static class ActivityThreadHolder {
        private static Object activityThread = fetchActivityThread();

        private ActivityThreadHolder() {
        }

        /**
         * During holder initialization the field is still null, so the lookup always runs. A
         * failure thrown here surfaces as an ExceptionInInitializerError, and later reads of the
         * holder then fail too.
         */
        private static Object fetchActivityThread() {
            try {
                if (activityThread == null) {
                    Method currentActivityThreadMethod = ProcessNameUtils.getActivityThreadClass().getDeclaredMethod("currentActivityThread", new Class[0]);
                    // Below API 18 the call is allowed only from the main thread; on other threads
                    // it fails with an exception.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        activityThread = currentActivityThreadMethod.invoke(null, new Object[0]);
                    } else if (Looper.getMainLooper() == Looper.myLooper()) {
                        activityThread = currentActivityThreadMethod.invoke(null, new Object[0]);
                    } else {
                        throw new Exception("Must be call currentActivityThread in main thread");
                    }
                }
                if (activityThread != null) {
                    return activityThread;
                }
                throw new Exception("currentActivityThread fail");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only a non-empty name is cached, so a null or empty result is looked up again on the next
     * call; checked reflection exceptions come back wrapped in RuntimeException.
     */
    public static String getProcessName() {
        try {
            if (TextUtils.isEmpty(processName)) {
                processName = readCurrentProcessName();
            }
            return processName;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String readCurrentProcessName() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Class activityThreadClass = getActivityThreadClass();
        Method currentProcessNameMethod;
        // On API 18 and above any reflection failure propagates; the fallbacks below apply only to
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            currentProcessNameMethod = activityThreadClass.getDeclaredMethod("currentProcessName", new Class[0]);
            currentProcessNameMethod.setAccessible(true);
            return (String) currentProcessNameMethod.invoke(null, new Object[0]);
        }
        try {
            currentProcessNameMethod = activityThreadClass.getDeclaredMethod("getProcessName", new Class[0]);
            currentProcessNameMethod.setAccessible(true);
            return (String) currentProcessNameMethod.invoke(null, new Object[0]);
        } catch (Exception e) {
            // Reads the processName field of the ActivityThread's mBoundApplication, fetching that
            // field twice.
            Object activityThreadObject = getActivityThread();
            if (activityThreadObject != null && ReflectUtils.getFieldValue(activityThreadObject, "mBoundApplication") != null) {
                Object name = ReflectUtils.getFieldValue(ReflectUtils.getFieldValue(activityThreadObject, "mBoundApplication"), "processName");
                if (name instanceof String) {
                    return (String) name;
                }
            }
            // Reached when the instance or its bound application record is missing, or the name is
            // not a String.
            throw new RuntimeException("Can not read currentProcessName");
        }
    }

    public static Object getActivityThread() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return ActivityThreadHolder.activityThread;
    }

    /**
     * Caches the class in a static field after the first successful Class.forName lookup.
     */
    private static Class getActivityThreadClass() throws ClassNotFoundException {
        if (activityThreadClass == null) {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        }
        return activityThreadClass;
    }
}
