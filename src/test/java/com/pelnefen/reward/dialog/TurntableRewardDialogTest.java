/*
 * Robolectric tests for the turntable prize dialog against a local LetoApiServer. Setup builds a
 * prize of 100 coins with multiplier 3, shows the dialog and idles the looper. Each test then
 * watches or dismisses the rewarded video and checks the coin texts, the multiplier area and the
 * server's stored coins. reset stops the server and blanks the static SdkConstant.BASE_URL, which
 * otherwise carries over into later tests.
 */
package com.pelnefen.reward.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.server.LetoApiServer;
import com.pelnefen.reward.R;
import com.pelnefen.reward.model.TurnTableRewardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static com.galrenex.leto.server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TurntableRewardDialogTest {
    private LetoApiServer server;
    private Activity activity;
    private TurntableRewardDialog owner;
    private Dialog dialog;

    @Before
    public void showPrize() throws Exception {
        // the dialog's animations run endlessly: frames only as the clock is moved
        ShadowChoreographer.setPaused(true);
        server = LetoApiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TurnTableRewardBean prize = new TurnTableRewardBean();
        prize.setCredit(100);
        prize.setBei(3);
        prize.setMycredit(1000);
        // With mycredit 1000 and rate 10000 the total reads 1000≈0.100元, since 1000 / 10000 = 0.1
        // shown to three decimals.
        prize.setRate(10000);
        owner = new TurntableRewardDialog(activity, prize, 1);
        dialog = owner.createDialog();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        server.stop();
        SdkConstant.BASE_URL = "";
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the video button and closes the rewarded video once it played. */
    private void watchVideo() throws Exception {
        dialog.findViewById(R.id.open_advideo_rtv).performClick();
        // The ad loads asynchronously; await pumps the main looper until a new dialog, the video,
        // replaces the prize dialog as the latest one.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ViewGroup video = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        video.getChildAt(1).performClick();
    }

    @Test
    public void showsThePrizeDoublesItAfterTheVideoAndCloses() throws Exception {
        assertEquals("100", text(R.id.gold_tv));
        assertEquals("1000≈0.100元", text(R.id.gold_all_tv));
        assertEquals("X3", text(R.id.mul_rtv));
        await(() -> ((FrameLayout) dialog.findViewById(R.id.banner_container)).getChildCount() == 1);

        watchVideo();
        // After the full video the prize shows credit × bei = 100 × 3 = 300 and the total 1000 +
        // 200 = 1200 ≈ 0.120, and the server holds 200 coins, the 300 less the original 100.
        await(() -> text(R.id.gold_tv).equals("300"));
        assertEquals("1200≈0.120元", text(R.id.gold_all_tv));
        assertEquals(View.GONE, dialog.findViewById(R.id.mul_rl).getVisibility());
        assertEquals(200L, server.state.get("coins:" + LoginManager.getUserId(activity)));

        // the close icon works once its 3 seconds are over
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        // the closed dialog's light no longer turns
        float rotation = dialog.findViewById(R.id.light_iv).getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(rotation, dialog.findViewById(R.id.light_iv).getRotation(), 0f);
    }

    @Test
    public void aVideoClosedBeforeItsEndGrantsNothing() {
        dialog.findViewById(R.id.open_advideo_rtv).performClick();
        // the ad platform tells the video closed without its end
        owner._rewardedVideoAd.onDismissed(null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mul_rl).getVisibility());
        assertEquals("100", text(R.id.gold_tv));
    }

    @Test
    public void coinLimitReachedShowsTheLimitDialog() throws Exception {
        // The server's daily coin limit of 150 makes the doubling call fail, so the limit alert
        // shows and the prize text stays at 100.
        server.state.put("coin_daily_limit", 150);
        watchVideo();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("今日金币已达上限，明天再来吧", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("100", text(R.id.gold_tv));
    }
}
