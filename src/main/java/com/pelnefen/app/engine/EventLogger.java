/*
 * Builds analytics events for mini-app launch, leave and errors as string maps and passes them to
 * onEvent, which writes the id and the map as JSON to the info log. The launch helpers read their
 * fields from string extras of the launching Intent; a mode that won't parse becomes -1, and a
 * start time that won't parse leaves duration at -1.
 */
package com.pelnefen.app.engine;

import android.content.Intent;
import android.support.annotation.Keep;

import com.pelnefen.app.engine.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打点统计
 */

@Keep
public class EventLogger {

    /**
     * Event ids. The launch start and launch end events both report under EVENT_MINAPP_LAUNCH and
     * differ by their status value.
     */
    public static final String EVENT_MINAPP_LAUNCH = "b_minapp_launch"; //启动轻应用

    public static final String EVENT_MINAPP_LAUNCH_LEAVE = "b_minapp_launch_leave"; //退出轻应用

    public static final String EVENT_MINAPP_GETINFO = "b_minapp_getinfo";  //获取轻应用详情

    public static final String EVENT_MINAPP_DOWNLOAD = "b_minapp_download"; //轻应用下载

    public static final String EVENT_MINAPP_PARSE = "b_minapp_parse"; //解析轻应用

    public static final String EVENT_MINAPP_LOAD_FIRST_PAGE = "b_minapp_load_first_page";//加载首页

    public static final String EVENT_MINAPP_EXCEPTION = "b_minapp_exception"; //异常

    /**
     * A null map is logged as "{}"; events only reach the info log through AppLogger.
     */
    public static void onEvent(String id, Map<String, String> map) {
        AppLogger.info("Tracker", "event:%s, data:%s", id, map == null ? "{}" : new JSONObject(map).toString());
    }

    /**
     * start_mode must be a decimal string, else mode is -1. Status is always "0" for the start
     * event, and the session id goes under extend_attr2.
     */
    public static void onLaunchStartEvent(Intent intent) {
        String appId = intent.getStringExtra("appid");
        String startMode = intent.getStringExtra("start_mode");
        String startFrom = intent.getStringExtra("start_from");
        String sessionId = intent.getStringExtra("session_id");

        int mode = -1;
        try {
            mode = Integer.parseInt(startMode);
        } catch (Exception e) {
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("status", "0");
        map.put("mode", String.valueOf(mode));
        map.put("start_from", startFrom);
        map.put("extend_attr2", sessionId);
        onEvent(EVENT_MINAPP_LAUNCH, map);
    }

    /**
     * status and errorMsg come from the caller; session_pause and errorMsg fill extend_attr3 and
     * extend_attr4.
     */
    public static void onLaunchEndEvent(Intent intent, int status, String errorMsg) {
        String appId = intent.getStringExtra("appid");
        String startMode = intent.getStringExtra("start_mode");
        String startTime = intent.getStringExtra("start_time");
        String startFrom = intent.getStringExtra("start_from");
        String sessionId = intent.getStringExtra("session_id");
        String sessionPause = intent.getStringExtra("session_pause");

        int mode = -1;
        try {
            mode = Integer.parseInt(startMode);
        } catch (Exception e) {
        }
        long duration = -1;
        long startTimeMills = -1;
        try {
            startTimeMills = Long.parseLong(startTime);
        } catch (Exception e) {
        }
        // Duration is now minus start_time in ms, kept only in the range 0 to 30000, else -1.
        // Example: started 1200 ms ago gives "1200", 45 s ago gives "-1". A missing start_time
        // leaves startTimeMills at -1, so elapsed is about the current epoch time and duration
        // stays -1.
        long elapsed = System.currentTimeMillis() - startTimeMills;
        if (elapsed <= 30 * 1000 && elapsed >= 0) {
            duration = elapsed;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("status", String.valueOf(status));
        map.put("mode", String.valueOf(mode));
        map.put("duration", String.valueOf(duration));
        map.put("start_from", startFrom);
        map.put("extend_attr2", sessionId);
        map.put("extend_attr3", sessionPause);
        map.put("extend_attr4", errorMsg);
        onEvent(EVENT_MINAPP_LAUNCH, map);
    }

    /**
     * Uses the same mode and duration rules as onLaunchEndEvent, without the status, pause or
     * error fields.
     */
    public static void onLaunchLeaveEvent(Intent intent) {
        String appId = intent.getStringExtra("appid");
        String startMode = intent.getStringExtra("start_mode");
        String startTime = intent.getStringExtra("start_time");
        String startFrom = intent.getStringExtra("start_from");
        String sessionId = intent.getStringExtra("session_id");

        int mode = -1;
        try {
            mode = Integer.parseInt(startMode);
        } catch (Exception e) {
        }
        long duration = -1;
        long startTimeMills = -1;
        try {
            startTimeMills = Long.parseLong(startTime);
        } catch (Exception e) {
        }
        long elapsed = System.currentTimeMillis() - startTimeMills;
        if (elapsed <= 30 * 1000 && elapsed >= 0) {
            duration = elapsed;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("mode", String.valueOf(mode));
        map.put("duration", String.valueOf(duration));
        map.put("start_from", startFrom);
        map.put("extend_attr2", sessionId);
        onEvent(EVENT_MINAPP_LAUNCH_LEAVE, map);
    }

    /**
     * Every exception event shares one id, so msg under err_msg is the only thing that tells them
     * apart.
     */
    public static void onExceptionEvent(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("err_msg", msg);
        onEvent(EVENT_MINAPP_EXCEPTION, map);
    }

}
