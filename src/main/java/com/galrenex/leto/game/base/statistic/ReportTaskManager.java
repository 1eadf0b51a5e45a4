/*
 * Builds one text line per game-session start or end event and keeps it in order in a list, also
 * tracing it. The keys, package type and compact value come from the setters and are read each
 * time a line is built, so set them before the first send. After endPolling every later send is
 * dropped.
 */
package com.galrenex.leto.game.base.statistic;

import android.content.Context;

import com.galrenex.leto.game.base.trace.LetoTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a game session's start and end logs, in order, until polling ends.
 */
public class ReportTaskManager {
    private static final String TAG = "ReportTaskManager";
    private final List<String> logs = new ArrayList<>();
    private String appId;
    private String clientKey;
    private String serviceKey;
    private int packageType;
    private int compact;
    private boolean ended;

    public ReportTaskManager(Context context) {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setCompact(int compact) {
        this.compact = compact;
    }

    /**
     * Logs with no load time, so no load field appears.
     */
    public void sendStartLog(Context context, String gameId, int event, int scene, String extra) {
        add("start", gameId, event, scene, 0, extra);
    }

    /**
     * The step goes into the line's kind, as in "start step=2".
     */
    public void sendStartLog(Context context, String gameId, int event, int step, int scene, long loadTime, String extra) {
        add("start step=" + step, gameId, event, scene, loadTime, extra);
    }

    public void sendEndLog(Context context, String gameId, int event, int scene) {
        add("end", gameId, event, scene, 0, null);
    }

    /**
     * Once ended, returns before building anything. The event must be a StatisticEvent ordinal, so
     * 0 logs LETO_GAME_START, and a value past the last constant throws.
     */
    private void add(String kind, String gameId, int event, int scene, long loadTime, String extra) {
        if (ended) {
            return;
        }
        // The service field is left out when the service key is null, the load field unless
        // loadTime is above 0, and the extra when null.
        String log = kind + " game=" + gameId + " event=" + StatisticEvent.values()[event] + " scene=" + scene
                + " client=" + clientKey + " package=" + packageType + " compact=" + compact
                + (serviceKey == null ? "" : " service=" + serviceKey) + (loadTime > 0 ? " load=" + loadTime : "")
                + (extra == null ? "" : " " + extra);
        logs.add(log);
        LetoTrace.d(TAG, log);
    }

    public void endPolling() {
        ended = true;
    }
}
