/*
 * Robolectric tests of the ad API's rewarded video, banner, feed and splash ads. Each test records
 * every callback as a line of text, drives the ad by running the main looper and clicking its
 * views, and compares the recorded list with the expected sequence. The rewarded video shows as a
 * dialog on an activity and reports an error when it is built on the application context. The
 * banner, feed and splash ads each add a view to the container they are given.
 */
package com.galrenex.leto.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.google.gson.Gson;
import com.pelnefen.game.ad.juliang.JuliangSplashAD;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetoAdApiTest {
    /**
     * Shared by all callbacks of one test, in arrival order; JUnit makes a fresh instance per
     * test, so lists never mix.
     */
    private final List<String> events = new ArrayList<>();

    private LetoAdApi.ILetoAdApiCallback record(final String name) {
        return new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject data) {
                // Each entry is the event name and the platform from the data, then " ended=" and
                // the flag when isEnded is present, then the message when errMsg is present; a
                // close with isEnded true reads "close <platform> ended=true".
                events.add(name + " " + data.optString("platform")
                        + (data.has("isEnded") ? " ended=" + data.optBoolean("isEnded") : "")
                        + (data.has("errMsg") ? " " + data.optString("errMsg") : ""));
            }
        };
    }

    /**
     * Runs every task waiting on the main looper, so posted work is done before the asserts.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen(LetoAdApi.LetoAd ad) {
        ad.onLoad(record("load"));
        ad.onShow(record("show"));
        ad.onClick(record("click"));
        ad.onClose(record("close"));
        ad.onError(record("error"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndClosesWithReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetoAdApi.RewardedVideo video = new LetoAdApi(activity).createRewardedVideoAd();
        listen(video);
        video.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds one layout: its first child is clicked as the ad, and
        // its second is the close button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(0).performClick();
        ((Button) content.getChildAt(1)).performClick();
        // Closing after the click must hide the dialog and record close with ended=true.
        assertTrue(!dialog.isShowing());
        assertEquals("[load sigmob, show sigmob, click sigmob, close sigmob ended=true]", events.toString());
    }

    @Test
    public void rewardedVideoWithoutActivityReportsError() {
        LetoAdApi.RewardedVideo video = new LetoAdApi(RuntimeEnvironment.getApplication()).createRewardedVideoAd();
        listen(video);
        video.show();
        // Without an activity the video cannot show, so the single expected event is this error.
        assertEquals("[error sigmob context need activity]", events.toString());
    }

    @Test
    public void bannerAndFeedShowInTheirContainers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout bannerBox = new FrameLayout(activity);
        FrameLayout feedBox = new FrameLayout(activity);
        root.addView(bannerBox);
        root.addView(feedBox);
        activity.setContentView(root);
        LetoAdApi api = new LetoAdApi(activity);

        LetoAdApi.BannerAd banner = api.createBannerAd(bannerBox);
        listen(banner);
        banner.show();
        idle();
        LetoAdApi.FeedAd feed = api.createFeedAd(new JSONObject(), feedBox, null);
        listen(feed);
        feed.show(null);
        idle();
        // Only the feed is clicked, so the banner records just load and show.
        feedBox.getChildAt(0).performClick();

        assertEquals(1, bannerBox.getChildCount());
        assertEquals("[load juliang, show juliang, load kuaishou, show kuaishou, click kuaishou]", events.toString());
        // destroy must empty the feed's container once the looper has run.
        feed.destroy();
        idle();
        assertEquals(0, feedBox.getChildCount());
    }

    @Test
    public void splashesShowInTheirSlotAndReportAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        LetoAdApi.SplashAd splash = new LetoAdApi(activity).createSplashAd(box);
        listen(splash);
        splash.show();
        idle();
        box.getChildAt(0).performClick();
        // The splash records show and click but no load event.
        assertEquals("[show sigmob, click sigmob]", events.toString());

        // A splash built straight from a JSON config, to check the label it puts in its container.
        AdConfig config = new Gson().fromJson("{\"platform\": \"juliang\", \"type\": \"splash\", \"pos_id\": \"1907020009\"}", AdConfig.class);
        FrameLayout juliangBox = new FrameLayout(activity);
        new JuliangSplashAD(activity, juliangBox, config, 0, null);
        assertEquals("Splash ad 1907020009", ((TextView) juliangBox.getChildAt(0)).getText().toString());
    }
}
