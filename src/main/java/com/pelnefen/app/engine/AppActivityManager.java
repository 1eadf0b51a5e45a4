/*
 * Keeps a table of the app's own mini-app processes and chooses one to host a given game.
 * collectAppProcessInfo asks the PackageManager for this package's activities, services and
 * providers that answer the ACTION_WEAPP action, and groups them by process name.
 * updateInfoForCurrentProcess, selectActivityForAppId and startProcess first call
 * checkWeAppProcessInfo, which refills an empty table. Each process's provider stores the game id
 * it serves and a last-use time; selection reads them with LetoAppMainProvider.queryInfo and
 * writes them with updateInfoWeAppProcess. The singleton from get() shares one unsynchronized
 * TreeMap among all callers.
 */
package com.pelnefen.app.engine;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Pair;

import com.pelnefen.app.engine.process.ProcessUtils;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.hull.LetoAppMainProvider;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 轻应用进程管理
 */
@Keep
public class AppActivityManager {
    public static final String TAG = AppActivityManager.class.getSimpleName();
    /**
     * Orders process names with the default-locale Collator, so the table iterates in that order,
     * and the first eligible name in this order is selectFromAllWeAppProcesses' last-resort
     * choice.
     */
    private static Comparator<String> sProcessComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareStrings(o1, o2);
        }

        public int compareStrings(String lhs, String rhs) {
            return Collator.getInstance().compare(lhs, rhs);
        }
    };

    /**
     * Keyed by process name with one entry per process; a later activity declared in the same
     * process replaces the earlier entry.
     */
    private Map<String, ProcessInfo> mAppProcess = new TreeMap<>(sProcessComparator);
    /**
     * Components declaring this intent-filter action mark a process as a mini-app host.
     */
    private final static String WE_APP_ACTION = "com.pelnefen.app.ACTION_WEAPP";

    public AppActivityManager() {

    }

    /**
     * 获得一个单例的appactivitymgr
     */
    @Keep
    public static AppActivityManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first get() call, and class initialization makes
     * that construction happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final AppActivityManager instance = new AppActivityManager();
    }

    /**
     * Returns the first service whose process name matches, or null when the list is null or empty
     * or nothing matches.
     */
    private ServiceInfo findServiceInfo(String strName, List<ResolveInfo> listService) {
        ServiceInfo serviceInfo = null;
        if (listService != null && !listService.isEmpty()) {
            for (ResolveInfo resolveInfo : listService) {
                if (TextUtils.equals(strName, resolveInfo.serviceInfo.processName)) {
                    serviceInfo = resolveInfo.serviceInfo;
                    break;
                }
            }
        }
        return serviceInfo;
    }

    /**
     * Same match as findServiceInfo, run over the providers.
     */
    private ProviderInfo findProviderInfo(String strName, List<ResolveInfo> listService) {
        ProviderInfo providerInfo = null;
        if (listService != null && !listService.isEmpty()) {
            for (ResolveInfo resolveInfo : listService) {
                if (TextUtils.equals(strName, resolveInfo.providerInfo.processName)) {
                    providerInfo = resolveInfo.providerInfo;
                    break;
                }
            }
        }
        return providerInfo;
    }

    /**
     * While the table stays empty, collection runs at most three times (tryCount++ < 3 passes for
     * 0, 1 and 2). The result tells whether any process is known, and callers return early on
     * false.
     */
    private boolean checkWeAppProcessInfo(Context context) {
        if (mAppProcess.isEmpty()) {
            long start = System.currentTimeMillis();
            int tryCount = 0;
            while (mAppProcess.isEmpty() && tryCount++ < 3) {
                collectAppProcessInfo(context);
            }
            AppLogger.debug(TAG, "checkWeAppProcessInfo, collect consume time:"
                    + (System.currentTimeMillis() - start));
        } else {
            AppLogger.debug(TAG, "checkWeAppProcessInfo not empty");
        }
        return !mAppProcess.isEmpty();
    }

    /**
     * The table isn't cleared first, so repeated calls merge into it and replace entries only by
     * name. Any failure clears the whole table, leaving it empty rather than half-filled.
     */
    public void collectAppProcessInfo(Context context) {
        try {
            PackageManager pkgMgr = context.getPackageManager();
            Intent intent = new Intent();
            // Limiting the query to the own package keeps other apps' components with the same
            // action out of the table.
            intent.setPackage(context.getPackageName());
            intent.setAction(WE_APP_ACTION);
            List<ResolveInfo> resolveListActivity = pkgMgr.queryIntentActivities(intent, 0);
            List<ResolveInfo> resolveListService = pkgMgr.queryIntentServices(intent, 0);
            List<ResolveInfo> resolveListProvider = pkgMgr.queryIntentContentProviders(intent, 0);
            for (ResolveInfo resolveInfo : resolveListActivity) {
                ProcessInfo process = new ProcessInfo();
                process.activityInfo = resolveInfo.activityInfo;
                process.processName = resolveInfo.activityInfo.processName;
                // The service and provider are paired with the activity by process name; either
                // may be null when no component of that type runs in the same process.
                process.serviceInfo = findServiceInfo(process.processName, resolveListService);
                process.providerInfo = findProviderInfo(process.processName, resolveListProvider);
                mAppProcess.put(process.processName, process);
                AppLogger.info(TAG, "process.processName======================, " + process.processName + " "
                        + process.activityInfo.targetActivity + " " + process.activityInfo.name);
            }
        } catch (Throwable throwable) {
            mAppProcess.clear();
            EventLogger.onExceptionEvent("collectWeAppProcessInfo error");
            AppLogger.error(TAG, "collectWeAppProcessInfo exception, " + throwable.getMessage());
        }
    }

    /**
     * Tags the calling process with appid in its provider. If the current process name is empty or
     * not in the table, only an exception event is logged and nothing is written.
     */
    public void updateInfoForCurrentProcess(Context context, String appid) {
        if (!checkWeAppProcessInfo(context)) {
            return;
        }
        final String currentProcess = ProcessUtils.getCurrentProcessName(context);
        if (!TextUtils.isEmpty(currentProcess) && mAppProcess.get(currentProcess) != null) {
            ProcessInfo processInfo = mAppProcess.get(currentProcess);
            updateInfoWeAppProcess(context, processInfo, appid);
        } else {
            EventLogger.onExceptionEvent("updateInfoForCurrentProcess fail");
        }
    }

    /**
     * Returns (activity class name, flag), or null when no process is known or none could be
     * chosen. The flag is 0 only when selectFromAllWeAppProcesses picked a process it had just
     * asked to start; every other choice gives 1.
     */
    @Keep
    public Pair<String, Integer> selectActivityForAppId(Context context, String gameAppId) {
        if (!checkWeAppProcessInfo(context)) {
            return null;
        }
        final long start = System.currentTimeMillis();
        try {
            // One snapshot of running processes serves both passes, so the second pass starts only
            // processes the first did not see running.
            List<String> runningProcess = getRunningWeAppProcesses(context);
            Pair<String, Integer> pair = selectFromRunningWeAppProcesses(context, gameAppId, runningProcess);
            if (pair != null) {
                AppLogger.debug(TAG, "reuse running weapp process:" + pair.first);
                return pair;
            } else {
                return selectFromAllWeAppProcesses(context, gameAppId, runningProcess);
            }
        } finally {
            AppLogger.debug(TAG, "select activityInfo consume time:"
                    + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Starts the process by explicitly starting its paired service; unknown names and processes
     * without a service are ignored.
     */
    public void startProcess(Context context, String strProcess) {
        if (!checkWeAppProcessInfo(context)) {
            return;
        }
        try {
            ProcessInfo processInfo = mAppProcess.get(strProcess);
            if (processInfo != null && processInfo.serviceInfo != null) {
                ComponentName componentName = new ComponentName(context, processInfo.serviceInfo.name);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                context.startService(intent);
            }
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("start process service error");
            AppLogger.exception(TAG, "start process service exception", e);
        }
    }

    /**
     * Pre-starts the numbered process after strProcess. Names follow "<package>:appbrandN": the
     * index is parsed from the suffix, indexes of 5 or more reset to 0, and N+1 is started unless
     * it is already running, in which case the method recurses from N+1. Example: strProcess
     * ":appbrand2", with appbrand3 running and appbrand4 not, starts appbrand4; ":appbrand5"
     * resets to 0 and targets appbrand1. Nothing happens when exactly five appbrand processes are
     * running.
     */
    public void startNextProcess(Context context, String strProcess) {
        try {
            List<String> runningProcess = getRunningWeAppProcesses(context);
            AppLogger.info(TAG, "startNextProcess current[%s], running num[%s]",
                    strProcess, runningProcess.size());
            if (runningProcess.size() == 5) {
                return;
            }

            String patternProcess = String.format("%s:appbrand", context.getPackageName());
            int currentIndex = 0;
            if (!TextUtils.isEmpty(strProcess) && strProcess.startsWith(patternProcess)) {
                // A non-numeric suffix throws NumberFormatException, which the catch below turns
                // into an exception event.
                currentIndex = Integer.parseInt(strProcess.substring(patternProcess.length()));
            }

            if (currentIndex >= 5) {
                currentIndex = 0;
            }

            int nextIndex = currentIndex + 1;
            String nextProcess = patternProcess + nextIndex;
            if (!runningProcess.contains(nextProcess)) {
                AppLogger.info(TAG, "startNextProcess [%s]", nextProcess);
                startProcess(context, nextProcess);
            } else {
                AppLogger.info(TAG, "process[%s] is running, start next", nextProcess);
                startNextProcess(context, nextProcess);
            }
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("start next process service error");
            AppLogger.exception(TAG, "start next process service exception", e);
        }
    }

    /**
     * 获取正在运行的appbrand进程名，先用ActivityManager，失败时解析ps命令输出
     */
    private List<String> getRunningWeAppProcesses(Context context) {
        // Keeps names starting with "<package>:appbrand". The ps fallback runs only when
        // ActivityManager is missing, returns a null or empty list, or throws.
        List<String> runningProcesses = new ArrayList<>();
        String processPrefix = String.format("%s:appbrand", context.getPackageName());
        try {
            try {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    runningAppProcesses = am.getRunningAppProcesses();
                }
                if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo runningRecent : runningAppProcesses) {
                        if (runningRecent.processName.startsWith(processPrefix)) {
                            runningProcesses.add(runningRecent.processName);
                        }
                    }
                    return runningProcesses;
                }
            } catch (Throwable t) {
                AppLogger.exception(TAG, "getRunningWeAppProcesses api exception", t);
            }

            /*
             * Fall back to parsing the output of the ps command
             */
            LineNumberReader lineReader = null;
            try {
                // Each ps line containing the prefix is split on whitespace, and every token
                // starting with the prefix is kept, so the name column is found whatever the
                // column layout of ps.
                Process process = Runtime.getRuntime().exec("ps");
                lineReader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = lineReader.readLine()) != null) {
                    if (line.length() > 0 && line.contains(processPrefix)) {
                        String[] processInfo = line.split("\\s+");
                        for (String string : processInfo) {
                            if (string.startsWith(processPrefix)) {
                                runningProcesses.add(string);
                            }
                        }
                    }
                }

                // The output is read to the end before waitFor, so the child process can't stall
                // on a full output pipe.
                process.waitFor();
                process.destroy();
            } catch (Throwable e) {
                AppLogger.exception(TAG, "getRunningAppProcesses ps exception", e);
            } finally {
                if (lineReader != null) {
                    try {
                        lineReader.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } finally {
            // Sorting in finally covers every exit, including the early return from the
            // ActivityManager branch, because that branch returns this same list object.
            Collections.sort(runningProcesses);
        }
        return runningProcesses;
    }

    /**
     * 在运行中的进程里选择：已运行该应用的进程，否则空闲进程，
     * 否则（所有进程都在运行时）最久未使用的进程
     */
    private Pair<String, Integer> selectFromRunningWeAppProcesses(Context context, String gameAppId, List<String> runningProcess) {
        // Only names present in the table with both provider and activity count. A match on
        // gameAppId returns at once, a free process is taken only as the first one met in list
        // order, and the chosen process is tagged with gameAppId before its activity name is
        // returned.
        try {
            ProcessInfo removeProcessInfo = null;
            ProcessInfo replaceProcess = null;
            // The bound starts at the current time, so only a positive last_time in the past
            // qualifies; a process with no recorded time is never picked for replacement.
            long replaceTime = System.currentTimeMillis();
            int numRunningProcess = runningProcess.size();
            int numTotalProcess = mAppProcess.size();
            // A busy process may be taken over only when every known process is running. Example:
            // 5 known and 3 running, all busy, gives null here, so selectFromAllWeAppProcesses can
            // use a process not yet running.
            boolean replaceWhenTimeIsAdvance = numRunningProcess == numTotalProcess;
            long lastTime;
            for (String string : runningProcess) {
                ProcessInfo processInfo = mAppProcess.get(string);
                if (processInfo != null && processInfo.providerInfo != null && processInfo.activityInfo != null) {
                    // The provider lives in the target process, so this is a cross-process query;
                    // a null Bundle leaves the app id empty, and the process counts as free.
                    Bundle gameId = LetoAppMainProvider.queryInfo(context, processInfo.providerInfo.authority);
                    String gameIdInProcess = null;
                    lastTime = 0;
                    if (gameId != null) {
                        gameIdInProcess = gameId.getString("app_id");
                        lastTime = gameId.getLong("last_time");
                    }
                    if (TextUtils.isEmpty(gameIdInProcess)) { // the process is freed
                        if (removeProcessInfo == null) {
                            removeProcessInfo = processInfo;
                        }
                    } else if (TextUtils.equals(gameIdInProcess, gameAppId)) { // the process is imported
                        updateInfoWeAppProcess(context, processInfo, gameAppId);
                        return Pair.create(processInfo.activityInfo.name, 1);
                    } else {
                        if (replaceWhenTimeIsAdvance) { // choose the time in advance
                            if (lastTime > 0 && lastTime < replaceTime) {
                                replaceProcess = processInfo;
                                replaceTime = lastTime;
                            }
                        }
                    }
                }
            }

            // A free process wins over the least recently used busy one.
            if (removeProcessInfo == null) {
                removeProcessInfo = replaceProcess;
            }

            if (removeProcessInfo != null) {
                updateInfoWeAppProcess(context, removeProcessInfo, gameAppId);
                return Pair.create(removeProcessInfo.activityInfo.name, 1);
            }
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("selectFromRunningWeAppProcesses error");
            AppLogger.exception(TAG, "selectFromRunningWeAppProcesses exception", e);
        }
        return null;
    }

    /**
     * Walks every known process in map order and starts the service of any that isn't in
     * runningProcess. The first process that is free or already serves gameAppId is taken, with
     * flag 0 if it was just started and 1 otherwise. Failing that, the one with the smallest
     * positive last_time is reused, or else the first eligible entry, both with flag 1.
     */
    private Pair<String, Integer> selectFromAllWeAppProcesses(Context context, String gameAppId, List<String> runningProcess) {
        try {
            ProcessInfo replaceProcessinfo = null;
            ProcessInfo removeProcessinfo = null;
            long replaceTime = System.currentTimeMillis();
            Iterator<Map.Entry<String, ProcessInfo>> iter = mAppProcess.entrySet().iterator();
            Bundle processData;
            while (iter.hasNext()) {
                Map.Entry<String, ProcessInfo> entry = iter.next();
                String key = entry.getKey();
                ProcessInfo processInfo = entry.getValue();
                if (processInfo != null && processInfo.providerInfo != null && processInfo.activityInfo != null) {
                    if (removeProcessinfo == null) {
                        removeProcessinfo = processInfo;
                    }
                    boolean isPreStartProcess = true;
                    if (!runningProcess.contains(key)) {
                        // Each non-running process passed over on the way to a choice is started
                        // here as well.
                        startProcess(context, key);
                        isPreStartProcess = false;
                    }
                    String gameIdInProcess = null;
                    long lastTime = 0;
                    processData = LetoAppMainProvider.queryInfo(context, processInfo.providerInfo.authority);
                    if (processData != null) {
                        gameIdInProcess = processData.getString("app_id", null);
                        lastTime = processData.getLong("last_time", 0);
                    }
                    // An empty app id, or a null Bundle from the provider, counts as free, just
                    // like a process already serving this game.
                    if (TextUtils.isEmpty(gameIdInProcess) || TextUtils.equals(gameIdInProcess, gameAppId)) {
                        updateInfoWeAppProcess(context, processInfo, gameAppId);
                        return Pair.create(processInfo.activityInfo.name, !isPreStartProcess ? 0 : 1);
                    } else {
                        if (lastTime > 0 && lastTime < replaceTime) {
                            replaceProcessinfo = processInfo;
                            replaceTime = lastTime;
                        }
                    }
                }
            }

            if (replaceProcessinfo == null) {
                // As a last resort, the first eligible entry is used, so any table with an entry
                // that has both provider and activity yields a result.
                replaceProcessinfo = removeProcessinfo;
            }

            if (replaceProcessinfo != null) {
                updateInfoWeAppProcess(context, replaceProcessinfo, gameAppId);
                return Pair.create(replaceProcessinfo.activityInfo.name, 1);
            }
            return null;
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("selectFromAllWeAppProcesses error");
            AppLogger.exception(TAG, "selectFromAllWeAppProcesses exception", e);
        }
        return null;
    }

    /**
     * Writes gameAppId and the current time into the process's provider; the selection methods
     * read them back as app_id and last_time to find free and least recently used processes.
     * Without a provider only an exception event is logged.
     */
    private void updateInfoWeAppProcess(Context context, ProcessInfo processInfo, String gameAppId) {
        boolean hasProvider = processInfo != null && processInfo.providerInfo != null;
        if (hasProvider) {
            Bundle data = new Bundle();
            data.putString("app_id", gameAppId);
            data.putLong("last_time", System.currentTimeMillis());
            LetoAppMainProvider.updateInfo(context, processInfo.providerInfo.authority, data);
        } else {
            EventLogger.onExceptionEvent("updateInfoWeAppProcess fail");
        }
    }

    /**
     * 没有空闲进程时，重启最久未使用的进程
     */
    private void restartCanReusedProcessIfNeed(Context context, List<String> runningProcess) {
        // Does nothing as soon as any running, known process is free. Otherwise it finds the
        // running process with the oldest positive last_time, kills it and starts its service
        // again.
        try {
            long oldTime = System.currentTimeMillis();
            String removeProcess = null;
            Bundle processData;
            for (String string : runningProcess) {
                ProcessInfo processInfo = mAppProcess.get(string);
                if (processInfo != null && processInfo.providerInfo != null) {
                    String gameIdInProcess = null;
                    long lastTime = 0;
                    processData = LetoAppMainProvider.queryInfo(context, processInfo.providerInfo.authority);
                    if (processData != null) {
                        gameIdInProcess = processData.getString("app_id");
                        lastTime = processData.getLong("last_time");
                    }

                    if (TextUtils.isEmpty(gameIdInProcess)) { // the process is freed
                        return;
                    } else {
                        if (lastTime > 0 && lastTime < oldTime) {
                            removeProcess = processInfo.processName;
                            oldTime = lastTime;
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(removeProcess)) {
                return;
            }

            //杀掉该进程并重新启动
            int removeProcessId = ProcessUtils.getProcessId(context, removeProcess);
            // A pid of 0 or less from ProcessUtils skips both the kill and the restart.
            if (removeProcessId > 0) {
                android.os.Process.killProcess(removeProcessId);
                startProcess(context, removeProcess);
            }
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("restartCanReusedProcessIfNeed error");
            AppLogger.exception(TAG, "restartCanReusedProcessIfNeed exception", e);
        }
    }

    /**
     * One mini-app process: its name, plus the activity, service and provider declared for it;
     * service and provider may be null.
     */
    private static class ProcessInfo {
        String processName;//进程名
        ActivityInfo activityInfo;//activity class
        ServiceInfo serviceInfo;//service class
        ProviderInfo providerInfo;//provider class
    }
}
