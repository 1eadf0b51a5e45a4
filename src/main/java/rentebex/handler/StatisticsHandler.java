/*
 * Reports to the SDK's API by packing each call's arguments into a parameter map and posting it
 * with no listener, so the caller never sees the answer or a failure.
 */
package rentebex.handler;

import java.util.HashMap;
import java.util.Map;

import rentebex.utils.ZLog;

/**
 * Reports ad actions and error logs to the SDK's API.
 */
public class StatisticsHandler {

    public static void reportAdAction(String action, String platform, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("platform", platform);
        params.put("type", type);
        ApiHandler.post("kengsdk/api/reportAdAction", params, null);
    }

    public static void reportErrorLog(String title, String msg, String source, String type, int level) {
        // Logged locally before the post, so the error shows in the device log even when the post
        // fails.
        ZLog.error(title + ":" + msg);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("msg", msg);
        params.put("source", source);
        params.put("type", type);
        params.put("level", level);
        ApiHandler.post("kengsdk/api/reportErrorLog", params, null);
    }
}
