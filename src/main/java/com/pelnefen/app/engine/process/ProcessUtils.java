/*
 * Maps between process names and process IDs for the running app. getProcessId first searches the
 * ActivityManager's list of running processes. It then falls back to running the ps command and
 * parsing its output, and returns -1 when nothing matches. getCurrentProcessName first tries the
 * reflective lookup in ProcessNameUtils, then matches this process's pid against the same
 * running-process list. It logs an exception event when the name is still empty.
 */
package com.pelnefen.app.engine.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.pelnefen.app.engine.EventLogger;
import com.pelnefen.app.engine.utils.AppLogger;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

public class ProcessUtils {
    public static final String TAG = "ProcessUtils";

    public static int getProcessId(Context context, String processName) {
        List<RunningAppProcessInfo> infos = null;
        try {
            ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (ams != null) {
                infos = ams.getRunningAppProcesses();
            }
            // A name match here returns at once and skips the ps scan; exceptions are logged and
            // the scan below runs instead.
            if (infos != null && !infos.isEmpty()) {
                for (RunningAppProcessInfo processInfo : infos) {
                    if (TextUtils.equals(processName, processInfo.processName)) {
                        return processInfo.pid;
                    }
                }
            }
        } catch (Throwable th) {
            AppLogger.logError(TAG, "getProcessId api exception", th);
        }
        LineNumberReader lnr = null;
        int pid = -1;
        try {
            Process process = Runtime.getRuntime().exec("ps");
            lnr = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = lnr.readLine();
                if (line == null) {
                    break;
                } else if (line.length() > 0 && line.contains(processName)) {
                    String[] termArray = line.split("\\s+");
                    // The second column of ps output is taken as the pid.
                    String processId = termArray[1];
                    for (String data : termArray) {
                        if (data.equals(processName)) {
                            pid = Integer.parseInt(processId);
                            // This break leaves only the token loop, so the scan continues and the
                            // last matching line's pid wins.
                            break;
                        }
                    }
                }
            }
            // Waiting and destroying happen only when no exception was thrown; on an exception,
            // any pid already parsed is still returned.
            process.waitFor();
            process.destroy();
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            AppLogger.logError(TAG, "getProcessId ps exception", th);
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e2) {
                }
            }
        }
        return pid;
    }

    public static String getCurrentProcessName(Context context) {
        String processName = null;
        try {
            // Reflection failures, including runtime exceptions, are caught here so that the
            // ActivityManager fallback can run.
            processName = ProcessNameUtils.getProcessName();
        } catch (Throwable th) {
            EventLogger.onExceptionEvent("reflect current process name exception");
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        try {
            ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> infos = null;
            if (ams != null) {
                infos = ams.getRunningAppProcesses();
            }
            if (infos != null && !infos.isEmpty()) {
                for (RunningAppProcessInfo processInfo : infos) {
                    // Matches by this process's own pid rather than by name.
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            AppLogger.logError(TAG, "getCurrentProcessName exception", th);
        }
        if (TextUtils.isEmpty(processName)) {
            EventLogger.onExceptionEvent("get current process name is empty");
        }
        // Can still return null or empty when both lookups fail.
        return processName;
    }
}
