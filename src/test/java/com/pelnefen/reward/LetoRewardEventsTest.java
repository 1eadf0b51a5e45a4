/*
 * Registers a host callback for each reward game on LetoRewardEvents, reads each one back through
 * its getter and calls it. The calls append to one list, so the final string checks both what each
 * callback got and the order they ran in. The magic store callback answers through the request it
 * is handed, which checks that a request's result is passed back to the caller.
 */
package com.pelnefen.reward;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnefen.reward.listener.MagicStoreRequest;
import com.pelnefen.reward.listener.MagicStoreResult;
import com.pelnefen.reward.model.IdiomGame;
import com.pelnefen.reward.model.IdiomResultGame;
import com.pelnefen.reward.model.QaGameRewardBean;
import com.pelnefen.reward.model.TurnTableRewardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LetoRewardEventsTest {

    @Test
    public void theHostsCallbacksAreTheOnesCalled() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        LetoRewardEvents.setAnserCallBack((c, r) -> got.add("answer " + r.getCredit()));
        LetoRewardEvents.setIdiomCallBack((c, r) -> got.add("idiom " + r.getIdiom_id() + " " + r.getTrue_answer()
                + " " + r.getWords().get(0).getWord() + " " + r.getIs_correct()));
        LetoRewardEvents.setTurntableCallBack((c, r) -> got.add("turntable " + r.getCredit()));
        LetoRewardEvents.setScratchCardCallBack((c, r) -> got.add("scratch " + r.getCredit()));
        LetoRewardEvents.setOpenRedPacketCallBack((c, r) -> got.add("redpacket"));
        // The callback sets status 1 only; the request then reports errCode 0, the value it has
        // when nothing sets it.
        LetoRewardEvents.setMagicStoreCallBack((c, request) -> {
            MagicStoreResult result = new MagicStoreResult();
            result.setStatus(1);
            request.notifyEnterResult(result);
        });

        // the idiom game hands the host a result made from the game the server sent
        IdiomGame game = new Gson().fromJson("{\"idiom_id\":7,\"true_answer\":\"马\",\"words\":[{\"index\":1,\"word\":\"一\"}]}", IdiomGame.class);
        IdiomResultGame result = new IdiomResultGame(game);
        result.setIs_correct(1);
        LetoRewardEvents.getIdiomCallBack().onAnswer(context, result);
        QaGameRewardBean answer = new QaGameRewardBean();
        answer.setCredit(30);
        LetoRewardEvents.getAnserCallBack().onAnswer(context, answer);
        TurnTableRewardBean prize = new TurnTableRewardBean();
        prize.setCredit(50);
        LetoRewardEvents.getTurntableCallBack().onTurntable(context, prize);
        // The scratch card callback is handed the same turntable prize bean, so it also reports
        // 50.
        LetoRewardEvents.getScratchCardCallBack().onScratch(context, prize);
        // The red packet callback is called with null and ignores its argument.
        LetoRewardEvents.getOpenRedPacketCallBack().onOpen(context, null);
        LetoRewardEvents.getMagicStoreCallBack().onAnswer(context, new MagicStoreRequest() {
            @Override
            public void notifyEnterResult(MagicStoreResult result) {
                got.add("magic store " + result.getStatus() + " " + result.getErrCode());
            }
        });
        assertEquals("[idiom 7 马 一 1, answer 30, turntable 50, scratch 50, redpacket, magic store 1 0]", got.toString());
    }
}
