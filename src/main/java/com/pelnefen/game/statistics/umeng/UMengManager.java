/*
 * Initializes Umeng analytics and sends named custom events with string parameters, logging each
 * event id after it is sent.
 */
package com.pelnefen.game.statistics.umeng;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

@Keep
public class UMengManager {
    private static final String TAG = "UMengManager";
    /**
     * umeng init
     */
    public static void init(Context context) {
        // Any exception from Umeng configuration is swallowed, and automatic page collection is
        // still enabled afterwards.
        try {
            if(!UMConfigure.getInitStatus()){
                UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
            }
            UMConfigure.setProcessEvent(true);
        } catch (Exception e) {

        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * send event
     */
    public static void sentEvent(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
        // Logs only the event id, not its parameters.
        Log.i(TAG, "report event: " + eventId);
    }
}
