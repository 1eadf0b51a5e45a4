/*
 * Funnels every public logging method into print, which applies the enabled switch, splits off a
 * trailing Throwable, formats the message and writes one entry to the Android log. The enabled
 * flag is static and shared: turning it off drops DEBUG and INFO but keeps WARN and ERROR. Methods
 * without a tag argument log under "LetoApp".
 */
package com.pelnefen.app.engine.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Logger of the mini-app runtime. Messages may be formats with arguments; a trailing
 * Throwable among the arguments is logged with its stack trace.
 */
public class AppLogger {
    private static final String TAG = "LetoApp";
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void print(int priority, String tag, String msg, Object... args) {
        // VERBOSE, DEBUG and INFO sit below WARN, so only these are dropped while logging is
        // disabled.
        if (!enabled && priority < Log.WARN) {
            return;
        }
        Throwable t = null;
        // Only the last argument counts: warn(tag, "load %s failed", url, ex) formats with url
        // alone and appends ex's stack trace.
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        // A null message becomes the text "null".
        String text = String.valueOf(msg);
        if (args.length > 0) {
            try {
                // A bad format, such as too few arguments for its specifiers, throws a
                // RuntimeException; the raw text is then logged with the arguments appended.
                text = String.format(text, args);
            } catch (RuntimeException e) {
                text = text + " " + Arrays.toString(args);
            }
        }
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    /**
     * No arguments are passed here, so a "%" in the message is printed as-is without formatting.
     */
    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void exception(String msg, Throwable t) {
        print(Log.ERROR, TAG, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void logError(Throwable t) {
        // The message is empty, so the entry is a newline followed by the stack trace.
        print(Log.ERROR, TAG, "", t);
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, TAG, "", t);
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logError(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void logException(String tag, Throwable t) {
        print(Log.ERROR, tag, "", t);
    }

    public static void error(Throwable t) {
        print(Log.ERROR, TAG, "", t);
    }

    public static void error(String tag, Throwable t) {
        print(Log.ERROR, tag, "", t);
    }

    public static void logError(String tag, Throwable t) {
        print(Log.ERROR, tag, "", t);
    }
}
