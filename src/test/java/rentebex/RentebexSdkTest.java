/*
 * Runs KengSDK end to end in Robolectric against a local KengApiServer that answers with one
 * product and a review setting. setUp points ApiHandler at that server, gives the app meta-data
 * for a placeholder native ad, registers listeners that record ad callbacks in events, and only
 * then initializes the SDK. The tests read the asset configs, show ads by placement name, and
 * check both the views added to the activity's window and the requests the server received.
 * waitFor runs the main looper while server replies arrive on other threads, so every check on a
 * request goes through it.
 */
package rentebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rentebex.config.PayCodeConfig;
import rentebex.config.PayConfig;
import rentebex.config.PlansConfig;
import rentebex.config.PluginConfig;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.ApiHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.listeners.VideoAdListener;
import rentebex.nativesdk.NativeADSDK;
import rentebex.server.KengApiServer;

@RunWith(RobolectricTestRunner.class)
public class RentebexSdkTest {
    private KengApiServer server;
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Product 12 is what PayCodeConfig fetches in configsAreReadFromAssets; the second object
        // is the server's config reply.
        server = new KengApiServer(
                new JSONArray("[{\"productKey\":\"12\",\"productName\":\"60 gems\",\"productPrice\":6}]"),
                new JSONObject("{\"IN_REVIEW\":\"unuse\"}"));
        // Must be set before init, so the SDK's first requests already go to the local server.
        ApiHandler.root = server.root();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = new Bundle();
        meta.putString("KENG_CHANNEL", "test");
        meta.putString("NATIVEAD_CLASSID", "rentebex.modules.placeholder.PlaceholderNativeAd");
        meta.putString("NATIVEAD_ID", "ph-native-1");
        // Meta-data is read by KengSDK.init, so it is set on the package before init runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        // The recorders are registered before init so that no callback is missed.
        KengSDKEvents.setInterstitialAdListener(new Recorder("ad"));
        KengSDKEvents.setVideoAdListener(new Recorder("video"));
        KengSDK.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        // Stops the server after each test so every test starts its own.
        server.stop();
    }

    @Test
    public void configsAreReadFromAssets() {
        PublicizesHandler ads = PublicizesHandler.getInstance();
        assertEquals("rentebex.modules.placeholder.PlaceholderVideoAd", ads.config.getZAdClassName("placeholder", "video"));
        assertTrue(ads.config.isIgnoreAdReviewPlatfrom("placeholder"));
        assertEquals("*", ads.config.getZAdClassName("placeholder", "ignoreAdReview"));
        assertEquals("video", ads.plans.getTag("revive"));
        assertEquals("ph-video-1", ads.plans.getPubliceizesPlatformConfig("placeholder").getValue("videoId"));
        assertTrue(ads.plans.getPlansConfig("revive").isAvailable("video"));

        // clone("video") keeps only platforms that have a "video" ad class: "absent" with weight 5
        // is dropped, so the maximum weight falls to 3 and the weighted pick can only give
        // "placeholder".
        PlansConfig plan = new PlansConfig();
        plan.put("placeholder", 3);
        plan.put("absent", 5);
        PlansConfig video = plan.clone("video");
        assertArrayEquals(new String[]{"placeholder"}, video.getAdPlatfromNameList());
        assertEquals(3, video.maxWeight);
        assertEquals("placeholder", video.getWeightAdPlatformKey("video"));
        PlansConfig off = new PlansConfig();
        off.put("placeholder", 0);
        assertNull("a platform of weight 0 is never picked", off.getWeightAdPlatformKey("video"));

        // These configs list a single empty platform name.
        assertArrayEquals(new String[]{""}, new PayConfig("kengpayment.config").getSDKPlatformNames());
        assertArrayEquals(new String[]{""}, new PluginConfig("kengplugin.config").getSDKPlatformNames());

        PayCodeConfig payCodes = new PayCodeConfig();
        assertEquals("PH_PAY_001", payCodes.getStringPayCode("placeholder", 1));
        assertEquals(6, payCodes.getObjectPayCode("placeholder", 2).getInt("price"));
        PayCodeConfig.getPayCodeData();
        waitFor(() -> payCodes.getProductData(12) != null);
        assertEquals("60 gems", payCodes.getProductData(12).getName());
        assertEquals(6f, payCodes.getProductData(12).getPrice(), 0f);

        // A pay code missing for a platform gives null and is reported to the server as an error
        // log naming platform and index, "absent_1".
        assertNull(payCodes.getStringPayCode("absent", 1));
        waitFor(() -> received("reportErrorLog").contains("absent_1"));
    }

    @Test
    public void adsAreMadeFromTheConfigAndReport() {
        // An interstitial is shown for placement level_end; clicking the ad and then its close
        // button must produce the data, click and close callbacks and a click report.
        assertTrue(PublicizesHandler.getInstance().show("level_end"));
        assertEquals("ad:onShow", events.get(events.size() - 1));
        View ad = find("插屏广告");
        ad.performClick();
        find("关闭").performClick();
        assertNull(find("插屏广告"));
        assertTrue(events.containsAll(List.of("ad:onDataResuest", "ad:onClick", "ad:onClose")));
        waitFor(() -> received("reportAdAction").contains("\"click\""));

        // The revive placement shows a rewarded video; clicking it grants the reward and reports
        // show_finish.
        assertTrue(PublicizesHandler.getInstance().show("revive"));
        find("激励视频广告").performClick();
        assertTrue(events.contains("video:onReward"));
        waitFor(() -> received("reportAdAction").contains("show_finish"));

        // A placement missing from the plans shows nothing and returns false.
        assertFalse(PublicizesHandler.getInstance().show("no_such_point"));

        // With videoId emptied the video ad fails on click, the error is reported with the empty
        // videoId, and revive is then no longer available.
        PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig("placeholder").put("videoId", "");
        assertTrue(PublicizesHandler.getInstance().show("revive"));
        find("激励视频广告").performClick();
        assertEquals("video:onError", events.get(events.size() - 1));
        assertFalse(PublicizesHandler.getInstance().isAvailable("revive"));
        assertFalse(PublicizesHandler.getInstance().show("revive"));
        waitFor(() -> received("reportErrorLog").contains("videoId is empty"));
        assertTrue(received("reportErrorLog").contains("videoId="));

        // The native big banner comes from the NATIVEAD_CLASSID meta-data set up in setUp.
        assertTrue(NativeADSDK.isHasBigBannerAd());
        NativeADSDK.showBigBannerAd();
        assertNotNull(find("原生广告"));
        NativeADSDK.closeBigBannerAd();
        assertNull(find("原生广告"));
    }

    @Test
    public void activityEventsReachTheAdModules() {
        assertTrue(PublicizesHandler.getInstance().show("revive"));
        assertNotNull(find("激励视频广告"));
        // Destroying the activity must remove the open video, call onChannel without onReward and
        // report show_fail.
        ActivityLifeCycleHandler.getInstance().onDestroy(activity);
        assertNull(find("激励视频广告"));
        assertTrue(events.contains("video:onChannel"));
        assertFalse(events.contains("video:onReward"));
        waitFor(() -> received("reportAdAction").contains("show_fail"));
    }

    /**
     * Joins every received request whose text contains path, one per line, so a test can search
     * all matching requests at once.
     */
    private String received(String path) {
        StringBuilder out = new StringBuilder();
        for (String item : server.received())
            if (item.contains(path)) out.append(item).append('\n');
        return out.toString();
    }

    private View find(String text) {
        return find((ViewGroup) activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text; null when
     * there is none, which is how the tests check that an ad was removed.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls for up to 10 seconds; each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms for the server threads, and fails with "timed out" after that.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Implements both listener interfaces and records each callback as kind:method in events, so
     * interstitial and video callbacks can be told apart.
     */
    private class Recorder implements AdListener, VideoAdListener {
        private final String kind;

        Recorder(String kind) {
            this.kind = kind;
        }

        public void onDataResuest() { events.add(kind + ":onDataResuest"); }
        public void onShow() { events.add(kind + ":onShow"); }
        public void onClick() { events.add(kind + ":onClick"); }
        public void onClose() { events.add(kind + ":onClose"); }
        public void onReward() { events.add(kind + ":onReward"); }
        public void onChannel() { events.add(kind + ":onChannel"); }
        public void onError(int code, String msg) { events.add(kind + ":onError"); }
    }
}
