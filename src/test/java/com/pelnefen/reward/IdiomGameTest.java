/*
 * Drives the idiom quiz against a local LetoApiServer whose state map holds the round and the
 * rewards. Each test opens the game through LetoRewardManager, builds the started
 * IdiomGameActivity from the recorded intent, and waits with await for server replies to reach the
 * views. Right answers are counted through GetCoinEvent posts, and MGCSharedModel.myCoin checks
 * balances. The after-test hook resets the static values each test changes, so tests do not leak
 * state into each other.
 */
package com.pelnefen.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.utils.SharePreferencesUtil;
import com.galrenex.leto.server.LetoApiServer;
import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.reward.activity.IdiomGameActivity;
import com.pelnefen.reward.activity.LetoChargeActivity;
import com.pelnefen.reward.activity.LetoStepActivity;
import com.pelnefen.reward.model.IdiomResultGame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.galrenex.leto.server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdiomGameTest {
    /**
     * Started fresh before each test; its state map is what the game's requests read, and
     * received() lists the calls it got.
     */
    private LetoApiServer server;
    private Activity host;
    /**
     * Counts GetCoinEvent posts, but only in tests that register this object on the default
     * EventBus.
     */
    private int coinEvents;

    @Subscribe
    public void onCoin(GetCoinEvent event) {
        coinEvents++;
    }

    @Before
    public void start() throws Exception {
        server = LetoApiServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clears every static the tests touch (base url, coin balance, idiom callback, bus
     * registration), since they outlive the test instance.
     */
    @After
    public void stop() {
        server.stop();
        SdkConstant.BASE_URL = "";
        MGCSharedModel.myCoin = 0;
        LetoRewardEvents.setIdiomCallBack(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts an MGC_APPID entry into the package's meta-data; without it the server answers "app_id
     * required", as failedAndEmptyRounds shows.
     */
    private void setAppId() {
        Bundle meta = new Bundle();
        meta.putString("MGC_APPID", "363");
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = meta;
    }

    /** An idiom of four words in the first row, the second one blank. */
    private static JSONObject idiom(int id, String words, String right, String... answers) throws Exception {
        // Cells get indexes 1 to 4; index 2 carries "x" in place of the second character, and the
        // grid shows it blank, e.g. "一举两得" shows as 一, blank, 两, 得.
        JSONArray cells = new JSONArray();
        for (int i = 0; i < 4; i++) {
            cells.put(new JSONObject().put("index", i + 1).put("word", i == 1 ? "x" : words.substring(i, i + 1)));
        }
        // Equal min and max coin values fix each right answer's reward at 30; cy1, explain1 and
        // chu1 become the result dialog's "+30金币" message lines.
        return new JSONObject().put("idiom_id", id).put("words", cells).put("answer_list", new JSONArray(answers))
                .put("true_answer", right).put("conis_num_min", 30).put("conis_num_max", 30)
                .put("cy1", words).put("explain1", "meaning " + id).put("chu1", "source " + id);
    }

    /**
     * today_hits is the day's answer limit the screen reports; the rule is HTML, and its tags are
     * dropped when shown ("Rule: answer").
     */
    private void putRound(int todayHits, Object... idioms) throws Exception {
        server.state.put("idiom", new JSONObject().put("today_hits", todayHits).put("active_rule", "<b>Rule</b>: answer")
                .put("list", new JSONArray(idioms)));
    }

    /**
     * Robolectric only records started activities, so the intent is checked for its target and
     * then used to build the activity by hand.
     */
    private IdiomGameActivity open() {
        LetoRewardManager.startIdiom(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(IdiomGameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IdiomGameActivity.class, intent).setup().get();
    }

    /**
     * Every adapter position must be laid out, or findViewHolderForAdapterPosition gives null;
     * hidden cells read as "-".
     */
    private static List<String> cells(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView text = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "-");
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheRoundsGridAndChoices() throws Exception {
        setAppId();
        putRound(5, idiom(7, "一举两得", "举", "举", "石", "鸟", "心"));
        // yesterday's answers do not count today
        SharePreferencesUtil.saveLong(host, "idiom_today_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        SharePreferencesUtil.saveInt(host, "idiom_today_answer_number", 4);
        SharePreferencesUtil.saveInt(host, "idiom_today_answer_correct_number", 3);
        IdiomGameActivity game = open();
        final RecyclerView words = game.findViewById(R.id.word_rv);
        RecyclerView answers = game.findViewById(R.id.answer_rv);
        await(() -> words.getAdapter() != null && words.getChildCount() > 0);
        assertEquals("累计答对：0题", text(game, R.id.current_num_tv));
        // The grid has 24 cells; the idiom fills the first four and positions 4 and 5 are hidden.
        assertEquals("[一, , 两, 得, -, -]", cells(words, R.id.item_words_rtv).subList(0, 6).toString());
        assertEquals(24, words.getAdapter().getItemCount());
        assertEquals("[举, 石, 鸟, 心]", cells(answers, R.id.item_answer_tv).toString());
        assertEquals("今日剩余答题次数：5次", text(game, R.id.today_num_tv));
        // The first round request asks for page 1.
        assertTrue(server.received().stream().anyMatch(call -> call.startsWith("/api/v1/inspire/chengyu/qalist") && call.contains("\"page\":1")));
    }

    @Test
    public void rightAnswerRewardsAndMovesOnWrongAnswerFillsTheGridAndTellsTheHost() throws Exception {
        EventBus.getDefault().register(this);
        final List<IdiomResultGame> results = new ArrayList<>();
        LetoRewardEvents.setIdiomCallBack((context, result) -> results.add(result));
        setAppId();
        // Limit of two answers; the true answer of idiom 7 is the first choice, and that of idiom
        // 8 is the second.
        putRound(2, idiom(7, "一举两得", "举", "举", "石"), idiom(8, "三心二意", "心", "鸟", "心"));
        IdiomGameActivity game = open();
        final RecyclerView words = game.findViewById(R.id.word_rv);
        final RecyclerView answers = game.findViewById(R.id.answer_rv);
        await(() -> words.getChildCount() > 0);

        // the right word: coins through the server, the result, and the next idiom
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A right answer both posts one coin event and opens the result dialog; waiting on both
        // avoids racing the server reply.
        await(() -> coinEvents == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("回答正确", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("+30金币\n\n一举两得：meaning 7\n出处：source 7"));
        assertEquals(30, MGCSharedModel.myCoin);
        assertTrue(server.received().toString().contains("/api/v1/coin/add"));
        assertEquals("累计答对：1题", text(game, R.id.current_num_tv));
        // Idiom 8 has replaced idiom 7 in the grid and in the choices.
        assertEquals("[三, , 二, 意]", cells(words, R.id.item_words_rtv).subList(0, 4).toString());
        assertEquals("[鸟, 心]", cells(answers, R.id.item_answer_tv).toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // By the time the dialog is dismissed and the looper idled, the host callback holds a
        // result with is_correct 1 for idiom 7.
        assertEquals(1, results.get(0).getIs_correct());
        assertEquals(7, results.get(0).getIdiom_id());

        // a wrong word stays in the grid (the next page is empty) and the result says so
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Answering the page's last idiom requests a second page, so the wait also counts two
        // qalist calls.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && server.received().stream().filter(call -> call.startsWith("/api/v1/inspire/chengyu/qalist")).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("回答错误", shadowOf(wrong).getTitle().toString());
        // The wrong choice "鸟" is written into the blank cell and left there.
        assertEquals("[三, 鸟, 二, 意]", cells(words, R.id.item_words_rtv).subList(0, 4).toString());
        wrong.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.get(1).getIs_correct());
        // Still one coin event: the wrong answer earned nothing.
        assertEquals(1, coinEvents);

        // the day's answers are used up
        answers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two answers used against today_hits 2, so a third click only shows the limit toast.
        assertEquals("今天的答题次数已达上限", ShadowToast.getTextOfLatestToast());

        game.findViewById(R.id.tips_iv).performClick();
        assertEquals("Rule: answer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Opens the reward dialog and presses its "领取". */
    private static void claim(TextView button) {
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first choice once the choices are laid out. */
    private static void answerFirst(RecyclerView answers) throws Exception {
        // Choices are laid out again after each answer, so the holder may briefly be missing.
        await(() -> answers.findViewHolderForAdapterPosition(0) != null);
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void rewardButtonCountsDownAndADueRewardIsTakenOnce() throws Exception {
        EventBus.getDefault().register(this);
        setAppId();
        putRound(5, idiom(7, "一举两得", "举", "举", "石"), idiom(8, "三心二意", "心", "鸟", "心"), idiom(9, "一心一意", "心", "心", "石"));
        // Reward 1 is due at 2 right answers (100 coins) and reward 2 at 3 right answers (200
        // coins).
        server.state.put("idiom_rewards", new JSONArray().put(new JSONObject().put("id", 1).put("correct_num", 2).put("coins_num", 100))
                .put(new JSONObject().put("id", 2).put("correct_num", 3).put("coins_num", 200)));
        IdiomGameActivity game = open();
        final RecyclerView answers = game.findViewById(R.id.answer_rv);
        final TextView button = game.findViewById(R.id.reward_rtv);
        await(() -> answers.getChildCount() > 0 && button.getText().toString().equals("再答对2题领取奖励"));

        // an early claim grants nothing and says how many right answers are left
        claim(button);
        assertEquals("再答对2题领取奖励", ShadowToast.getTextOfLatestToast());

        // right, wrong, right: the button counts down to the reward
        answerFirst(answers);
        await(() -> coinEvents == 1 && button.getText().toString().equals("再答对1题领取奖励"));
        answerFirst(answers);
        answerFirst(answers);
        // the page's last idiom is answered: its choices answer nothing more while the next page loads
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> coinEvents == 2 && button.getText().toString().equals("领取奖励"));
        // 2 right answers × 30 coins = 60.
        assertEquals(60, MGCSharedModel.myCoin);

        // the due reward's coins reach the server's balance; the next reward is one right answer away
        claim(button);
        // After two right answers the next reward, at 3, is one answer away.
        await(() -> button.getText().toString().equals("再答对1题领取奖励"));
        // 60 + the 100 of reward 1 = 160; the coin request names reward id 1 as its request_id.
        assertEquals(160, MGCSharedModel.myCoin);
        assertTrue(server.received().toString().contains("\"coin\":100,\"request_id\":\"1\",\"scene\":120"));

        // claimed once: a second claim grants nothing
        claim(button);
        assertEquals("再答对1题领取奖励", ShadowToast.getTextOfLatestToast());
        // Gives any late server reply time to arrive before checking that the second claim added
        // nothing: three coin events are the two answers and the one claim.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, coinEvents);
        assertEquals(160, MGCSharedModel.myCoin);
    }

    @Test
    public void failedAndEmptyRounds() throws Exception {
        // no app id: the server refuses the round and its message is shown
        putRound(5, idiom(7, "一举两得", "举", "举", "石"));
        // setAppId has not run, so the round request is refused.
        open();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("app_id required", ShadowToast.getTextOfLatestToast());

        // an empty round shows nothing; a round holding no idiom says the data is empty
        setAppId();
        putRound(5);
        IdiomGameActivity empty = open();
        // Waits for four requests in all, then sleeps and idles so any late reply is handled
        // before checking.
        await(() -> server.received().size() == 4);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list leaves the grid with no adapter and raises no new toast: the latest is
        // still the earlier refusal.
        assertNull(((RecyclerView) empty.findViewById(R.id.word_rv)).getAdapter());
        assertEquals("app_id required", ShadowToast.getTextOfLatestToast());
        // A list whose only entry is null gives the "获取数据为空" toast.
        putRound(5, JSONObject.NULL);
        open();
        await(() -> "获取数据为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startRewardOpensEachEntry() {
        // Types 5, 8 and 9 open activities in this module; 6, 7 and 19 open LetoAppActivity with
        // the matching "appid" extra.
        int[] types = {5, 8, 9, 6, 7, 19};
        String[] opened = {IdiomGameActivity.class.getName(), LetoStepActivity.class.getName(), LetoChargeActivity.class.getName(),
                "1000948", "1001850", "1640947"};
        for (int i = 0; i < types.length; i++) {
            LetoRewardManager.startReward(host, types[i]);
            Intent intent = shadowOf(host).getNextStartedActivity();
            if (i < 3) {
                assertEquals(opened[i], intent.getComponent().getClassName());
            } else {
                assertEquals(LetoAppActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(opened[i], intent.getStringExtra("appid"));
            }
        }
        LetoRewardManager.startReward(host, 18);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // Reset between checks so each toast read comes from that call alone.
        ShadowToast.reset();
        LetoRewardManager.startReward(host, 20);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Type 3 neither starts an activity nor shows a toast.
        LetoRewardManager.startReward(host, 3);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The progress values round-trip through storage; the user progress is kept per user id.
        LetoRewardManager.updateChatGameProgress(host, 7);
        LetoRewardManager.saveUserChatProgress(host, "u1", "level 3");
        assertEquals(7, LetoRewardManager.getChatGameProgress(host));
        assertEquals("level 3", LetoRewardManager.loadUserChatProgress(host, "u1"));
    }
}
