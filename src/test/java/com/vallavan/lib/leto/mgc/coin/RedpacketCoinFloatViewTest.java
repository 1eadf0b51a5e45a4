package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.DataRefreshEvent;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.server.LetoApiServer;
import com.pelnefen.app.LetoApp;
import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.LoadingWebViewShadow;
import com.pelnefen.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
        EventBus.getDefault().unregister(this);
        LetoEvents.getLetoPlayedDurationListeners().clear();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void countsPlayTimeThenGrantsTheRedPacketsCoins() throws Exception {
        EventBus.getDefault().register(this);
        server = LetoApiServer.start();
        MGCApiUtil.getBenefitSettings(org.robolectric.RuntimeEnvironment.getApplication(), null);
        await(() -> MGCSharedModel.benefitSettings != null);
        MGCSharedModel.initOK = MGCSharedModel.coinEnabled = MGCSharedModel.showCoinFloat = true;
        MGCSharedModel.local_timer_time = 1500;
        MGCSharedModel.local_timer_max_num = 3;

        GameModel game = new GameModel();
        game.setId("hello");
        game.setName("Hello App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, new File("samples/hello").getAbsolutePath(), "test");
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        final LetoAppActivity activity = Robolectric.buildActivity(LetoAppActivity.class, intent).setup().get();
        final TextView tips = activity.getWindow().getDecorView().findViewById(R.id.leto_tips);
        final View floatView = (View) tips.getParent();
        await(() -> floatView.getVisibility() == View.VISIBLE);
        assertEquals("领取5次红包", tips.getText().toString());
        BaseCoinFloat coinFloat = ReflectionHelpers.getField(activity, "coinFloat");
        assertFalse(coinFloat.hasExitCoin());

        // time counts while the user plays (touches), until a period is done
        final long start = System.currentTimeMillis();
        await(() -> {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
            return System.currentTimeMillis() - start > 1800;
        });
        assertTrue(coinFloat.hasExitCoin());
        assertTrue(coinFloat.getTotalTime() >= 1500);

        tap(floatView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.matches("[1-9][0-9]*金币"));
        int coins = Integer.parseInt(message.replace("金币", ""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> refreshEvents == 1);
        assertEquals(coins, coinFloat.getTotalCoinAdded());
        assertTrue(server.received().toString(), server.received().toString().contains("/api/v1/coin/add"));
        assertEquals(coins, MGCSharedModel.myCoin);

        // closing with a finished period reports the counted time and finishes
        final long[] played = {-1};
        LetoEvents.getLetoPlayedDurationListeners().add((gameId, duration) -> played[0] = duration);
        activity.onOpRightClick();
        assertEquals(1500, played[0]);
        assertTrue(activity.isFinishing());
    }
}
