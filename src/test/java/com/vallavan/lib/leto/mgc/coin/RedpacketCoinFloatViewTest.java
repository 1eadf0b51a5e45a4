/*
 * Robolectric end-to-end test of the coin float inside a running mini-app activity, backed by a
 * local LetoApiServer. It turns the float on through MGCSharedModel statics, starts the sample
 * app, counts play time by sending touches, opens red packets by watching rewarded videos, and
 * checks coins, tips text, margins on rotation and the duration reported on close. Progress is
 * followed through DataRefreshEvents counted by the registered test and through the float read by
 * reflection. reset puts back every static the test changed, because statics would otherwise carry
 * into later tests.
 */
package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.DataRefreshEvent;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.mgc.RewardVideoManager;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.server.LetoApiServer;
import com.pelnefen.app.LetoApp;
import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.LoadingWebViewShadow;
import com.pelnefen.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.galrenex.leto.server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebViewShadow.class)
public class RedpacketCoinFloatViewTest {
    private LetoApiServer server;
    /**
     * Incremented by onRefresh on each DataRefreshEvent; openRedPacket waits for it to reach an
     * expected running total.
     */
    private int refreshEvents;

    @Subscribe
    public void onRefresh(DataRefreshEvent event) {
        refreshEvents++;
    }

    @After
    public void reset() {
        server.stop();
        SdkConstant.BASE_URL = "";
        MGCSharedModel.initOK = MGCSharedModel.coinEnabled = MGCSharedModel.showCoinFloat = false;
        MGCSharedModel.local_timer_time = MGCSharedModel.local_timer_max_num = 0;
        MGCSharedModel.benefitSettings = null;
        RewardVideoManager.setRewardVideoNumber(RuntimeEnvironment.getApplication(), 0);
        EventBus.getDefault().unregister(this);
        LetoEvents.getLetoPlayedDurationListeners().clear();
    }

    /**
     * Down and up at the same point, 50 ms apart, so the float sees a tap and not a drag.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps the float's ready red packet, watches its video to the end and waits for the coins. */
    private void openRedPacket(View floatView, int refreshes) throws Exception {
        tap(floatView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A ready packet answers the tap with an alert whose positive button starts the video.
        assertEquals("看视频领取", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ViewGroup video = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        video.getChildAt(1).performClick();
        // Each completed packet raises one refresh event, so the caller passes the running total:
        // 1 after the first packet and 2 after the second.
        await(() -> refreshEvents == refreshes);
    }

    /** Touches the screen until the float's next timer period is done. */
    private static void play(LetoAppActivity activity, long millis) throws Exception {
        // Measured in wall-clock time; each await round sends a move event so play counts as
        // active, and the loop ends once millis have passed.
        final long start = System.currentTimeMillis();
        await(() -> {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
            return System.currentTimeMillis() - start > millis;
        });
    }

    @Test
    public void countsPlayTimeThenGrantsTheRedPacketsVideoRewards() throws Exception {
        EventBus.getDefault().register(this);
        server = LetoApiServer.start();
        // the first video of the day gives 100 coins, the next ones 50
        server.state.put("benefit_settings", new JSONObject().put("video_task_config", new JSONArray()
                .put(new JSONObject().put("live_day", 0).put("video_reward_list", new JSONArray()
                        .put(new JSONObject().put("video_num_min", 0).put("video_num_max", 1).put("reward_coins", 100))
                        .put(new JSONObject().put("video_num_min", 1).put("video_num_max", 30).put("reward_coins", 50))))));
        MGCSharedModel.initOK = MGCSharedModel.coinEnabled = MGCSharedModel.showCoinFloat = true;
        // A 1500 ms period with at most 3 periods: play(1800) finishes one period, play(1600) a
        // second, so closing reports 2 × 1500 = 3000.
        MGCSharedModel.local_timer_time = 1500;
        MGCSharedModel.local_timer_max_num = 3;

        GameModel game = new GameModel();
        game.setId("hello");
        game.setName("Hello App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sample app path is resolved against the working directory of the test run.
        LetoApp.startMiniApp(host, game, new File("samples/hello").getAbsolutePath(), "test");
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        final LetoAppActivity activity = Robolectric.buildActivity(LetoAppActivity.class, intent).setup().get();
        final TextView tips = activity.getWindow().getDecorView().findViewById(R.id.leto_tips);
        final View floatView = (View) tips.getParent();
        await(() -> floatView.getVisibility() == View.VISIBLE && tips.getText().toString().equals("领取1次红包"));
        // coinFloat is a private field of the activity and is read by reflection.
        BaseCoinFloat coinFloat = ReflectionHelpers.getField(activity, "coinFloat");
        assertFalse(coinFloat.hasExitCoin());

        // time counts while the user plays (touches), until a period is done
        play(activity, 1800);
        assertTrue(coinFloat.hasExitCoin());
        assertTrue(coinFloat.getTotalTime() >= 1500);

        // each red packet's video is counted; the second pays the next tier
        openRedPacket(floatView, 1);
        assertEquals(100, coinFloat.getTotalCoinAdded());
        assertEquals(100, MGCSharedModel.myCoin);
        assertEquals("领取30次红包", tips.getText().toString());
        play(activity, 1600);
        openRedPacket(floatView, 2);
        assertEquals(150, coinFloat.getTotalCoinAdded());
        assertEquals(150L, server.state.get("coins:" + LoginManager.getUserId(activity)));
        assertEquals("领取29次红包", tips.getText().toString());

        // turned to landscape the float snaps left; back in portrait it stays on the right side again
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        // In portrait the float sits on the right side; its leftMargin is saved to compare against
        // after the turns.
        int right = params.leftMargin;
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        coinFloat.onConfigurationChanged(activity, turned);
        assertEquals(0, params.leftMargin);
        // The margin is put back by hand before the portrait change, so the assert shows that
        // portrait leaves the right-side value in place.
        params.leftMargin = right;
        coinFloat.onConfigurationChanged(activity, activity.getResources().getConfiguration());
        assertEquals(right, params.leftMargin);

        // closing with finished periods reports the counted time and finishes
        final long[] played = {-1};
        // The -1 start value shows whether the listener was called at all.
        LetoEvents.getLetoPlayedDurationListeners().add((gameId, duration) -> played[0] = duration);
        activity.onOpRightClick();
        assertEquals(3000, played[0]);
        assertTrue(activity.isFinishing());
    }
}
