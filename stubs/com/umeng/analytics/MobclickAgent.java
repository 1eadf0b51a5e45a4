// Stand-in for UMeng analytics' MobclickAgent, which is not served: events are written to the
// log (tag "MobclickAgent") instead of being sent; events before UMConfigure.init are dropped.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL}

    /**
     * Ignored here; UMeng applies the page mode.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (!UMConfigure.getInitStatus()) {
            Log.w("MobclickAgent", "not inited, event dropped: " + eventId);
            return;
        }
        Log.i("MobclickAgent", "event " + eventId + " " + params);
    }
}
