/*
 * Covers two sharing paths under Robolectric. The first test installs the app's JS API modules
 * into a list and calls the first one's "shareToPlatform" with JSON arguments. Each reply is a
 * JSON string passed to the callback and carries an errCode. The second test calls ShareManager
 * directly after init and records every listener callback in order, so the sequence of start,
 * result and error can be compared as one string.
 */
package com.pelnefen.game.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galrenex.leto.game.base.api.AbsModule;
import com.pelnefen.app.engine.jsapi.LetoAppApiProvider;
import com.pelnefen.game.base.bean.SHARE_PLATFORM;
import com.vallavan.lib.leto.listener.ILetoShareListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void miniAppSharesThroughTheShareModule() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<AbsModule> modules = new ArrayList<>();
        // The method reference collects each installed module; the test takes the share module to
        // be the first one added.
        new LetoAppApiProvider().installModules(modules::add, activity);
        final List<String> results = new ArrayList<>();
        AbsModule share = modules.get(0);
        // A full WEIXIN_CIRCLE request gets errCode 0, and its reply echoes the platform name.
        share.invoke("shareToPlatform", "{\"platform\":\"WEIXIN_CIRCLE\",\"url\":\"https://game.example/1\","
                + "\"title\":\"Play\",\"text\":\"Come\",\"thumb\":\"https://game.example/1.png\"}", results::add);
        // A QQ request carrying only a url gets errCode 1, so replies are checked by position:
        // results[0] is the first call, results[1] the second.
        share.invoke("shareToPlatform", "{\"platform\":\"QQ\",\"url\":\"https://game.example/1\"}", results::add);

        JSONObject ok = new JSONObject(results.get(0));
        assertEquals(0, ok.getInt("errCode"));
        assertEquals("WEIXIN_CIRCLE", ok.getString("platform"));
        assertEquals(1, new JSONObject(results.get(1)).getInt("errCode"));
    }

    @Test
    public void shareResultReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity);
        final List<String> calls = new ArrayList<>();
        ILetoShareListener listener = new ILetoShareListener() {
            @Override
            public void onStart(SHARE_PLATFORM platform) {
                calls.add("start " + platform);
            }

            @Override
            public void onResult(SHARE_PLATFORM platform) {
                calls.add("result " + platform);
            }

            @Override
            public void onError(SHARE_PLATFORM platform, Throwable t) {
                calls.add("error " + platform);
            }

            @Override
            public void onCancel(SHARE_PLATFORM platform) {
                calls.add("cancel " + platform);
            }
        };
        // A non-empty url gives start then result; the empty url on the next line gives start then
        // error, so onStart fires in both cases.
        ShareManager.shareToPlatform(activity, SHARE_PLATFORM.WEIXIN, listener, "https://game.example/2", "T", "C", null);
        ShareManager.shareToPlatform(activity, SHARE_PLATFORM.WEIXIN, listener, "", "T", "C", null);
        assertEquals("[start WEIXIN, result WEIXIN, start WEIXIN, error WEIXIN]", calls.toString());
    }
}
