/*
 * Each public method passes one fixed event id to send. send wraps the float's type in a one-entry
 * map and hands the event to UMengManager.
 */
package com.galrenex.leto.game.base.dot;

import android.content.Context;

import com.pelnefen.game.statistics.umeng.UMengManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the coin float's events (shown, hidden, clicked) to the third-party statistics, with the
 * float's type.
 */
public class ThirdDotManager {
    public static void sendCoinFloatShow(Context context, int type) {
        send(context, "coin_float_show", type);
    }

    public static void sendCoinFloatHide(Context context, int type) {
        send(context, "coin_float_hide", type);
    }

    public static void sendCoinFloatClick(Context context, int type) {
        send(context, "coin_float_click", type);
    }

    private static void send(Context context, String eventId, int type) {
        Map<String, String> params = new HashMap<>();
        // The type is sent as text under the key "type"; for example, type 2 goes out as "2".
        params.put("type", String.valueOf(type));
        UMengManager.sentEvent(context, eventId, params);
    }
}
