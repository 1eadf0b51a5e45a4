/*
 * Checks that after init a UMengManager event is written to the "MobclickAgent" log tag, with its
 * name and parameter map. ShadowLog lets the test read that log back.
 */
package com.pelnefen.game.statistics.umeng;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UMengManagerTest {
    @Test
    public void eventsAreSentAfterInit() {
        Context context = RuntimeEnvironment.getApplication();
        UMengManager.init(context);
        UMengManager.sentEvent(context, "game_start", Collections.singletonMap("game_id", "1001"));
        // Takes the first entry under that tag, so init itself must log nothing there first.
        ShadowLog.LogItem sent = ShadowLog.getLogsForTag("MobclickAgent").get(0);
        assertEquals("event game_start {game_id=1001}", sent.msg);
    }
}
