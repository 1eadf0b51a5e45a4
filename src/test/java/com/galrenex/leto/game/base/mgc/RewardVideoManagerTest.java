/*
 * Tests the reward-video coin rules against a local API server whose state map the test fills. The
 * state holds a user first seen just over a day ago and benefit settings with per-live-day video
 * tiers. After fetching the settings, the test checks the live day, the watched and left video
 * counts, the coins of the current tier, the coin grant and the first-day top-up. The after method
 * resets the static models and saved counts, so later tests start from zero.
 */
package com.galrenex.leto.game.base.mgc;

import android.content.Context;

import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.BenefitSettings_video_task;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.server.LetoApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galrenex.leto.server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    private LetoApiServer server;

    @After
    public void reset() {
        server.stop();
        SdkConstant.BASE_URL = "";
        MGCSharedModel.benefitSettings = null;
        MGCSharedModel.userLiveDay = MGCSharedModel.todayCoin = 0;
        MGCSharedModel.myCoin = 0;
        RewardVideoManager.setRewardVideoNumber(RuntimeEnvironment.getApplication(), 0);
        RewardVideoManager.setUserLiveDay(RuntimeEnvironment.getApplication(), 0);
    }

    /**
     * Builds one live day's config with two tiers: 0 to firstMax videos pay firstCoins, and
     * firstMax to 30 pay secondCoins.
     */
    private static JSONObject day(int liveDay, int firstMax, int firstCoins, int secondCoins) throws Exception {
        return new JSONObject().put("live_day", liveDay).put("video_reward_list", new JSONArray()
                .put(new JSONObject().put("video_num_min", 0).put("video_num_max", firstMax).put("reward_coins", firstCoins))
                .put(new JSONObject().put("video_num_min", firstMax).put("video_num_max", 30).put("reward_coins", secondCoins)));
    }

    @Test
    public void rewardsTheVideosByLiveDayAndCountAndAddsTheCoins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = LetoApiServer.start();
        // the server first saw the user a day ago; day 1: 1-3 videos give 80 coins, then 40
        server.state.put("first_seen:" + LoginManager.getUserId(context), System.currentTimeMillis() - 86400000L - 60000);
        server.state.put("benefit_settings", new JSONObject().put("coin_rmb_ratio", 10000)
                .put("video_task_config", new JSONArray().put(day(0, 5, 100, 50)).put(day(1, 3, 80, 40))));
        MGCSharedModel.benefitSettings = null; // as an earlier mini app's float may have left them
        MGCApiUtil.getBenefitSettings(context, null);
        // Settings arrive asynchronously; await runs the main looper until they are set.
        await(() -> MGCSharedModel.benefitSettings != null);
        assertEquals(1, MGCSharedModel.userLiveDay);
        assertEquals(1, RewardVideoManager.getUserLiveDay(context));

        RewardVideoManager.setRewardVideoNumber(context, 1);
        // Live day 1's first tier ends at 3, so 1 watched video leaves 2.
        assertEquals(2, RewardVideoManager.getLeftVideoNumber(context));
        RewardVideoManager.addRewardVideoNumber(context);
        RewardVideoManager.addRewardVideoNumber(context);
        assertEquals(3, RewardVideoManager.getRewardedVideoNumber(context));
        // the third video still gives the first tier; the next one is in the last, endless tier
        assertEquals(80, RewardVideoManager.getRewardedVideoCoinNumber(context));
        BenefitSettings_video_task.VideoReward next = RewardVideoManager.getLiveDayVideoReward(context);
        assertEquals(40, next.getReward_coins());
        assertTrue(next.isEnd());
        // In the last tier the left count is the tier maximum, 30, rather than 30 minus the 3
        // watched.
        assertEquals(30, RewardVideoManager.getLeftVideoNumber(context));

        final AddCoinResultBean[] added = {null};
        RewardVideoManager.getRewardedVideoCoin(context, new HttpCallbackDecode<AddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                added[0] = data;
            }
        });
        await(() -> added[0] != null);
        // The grant returns the tier's 80 coins and adds them to the shared coin total, which
        // started at 0.
        assertEquals(80, added[0].getAdd_coins());
        assertEquals(80, MGCSharedModel.myCoin);

        // on the first day the fifth video tops today's coins up to 0.3 yuan (coin_rmb_ratio 10000)
        MGCSharedModel.userLiveDay = 0;
        RewardVideoManager.setRewardVideoNumber(context, 5);
        // Live day 0 with 5 videos: 0.3 yuan at 10000 coins per yuan is 3000 coins, and less the
        // 80 granted above that gives 2920.
        assertEquals(3000 - 80, RewardVideoManager.getRewardedVideoCoinNumber(context));
    }
}
