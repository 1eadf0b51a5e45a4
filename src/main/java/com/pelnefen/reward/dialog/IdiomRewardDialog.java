/*
 * Builds a claim dialog for the idiom game's running count of right answers. The caller passes the
 * count as text, sets the next untaken reward and a listener, then shows the AlertDialog returned
 * by create(). Pressing the button compares the reward's threshold with the count. Only when the
 * threshold is met does takeReward ask the server to add the coins, then post a GetCoinEvent on
 * the EventBus and call the listener. A failure shows the server's message as a toast on the main
 * thread.
 */
package com.pelnefen.reward.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.ToastUtil;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.model.IdiomRewardBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The reward for the idioms answered right: shows their number. Taking it, when the next reward not yet
 * taken is due, adds its coins through the server and tells the listener; before that it says how many
 * right answers are left.
 */
public class IdiomRewardDialog {
    private final Context mContext;
    /**
     * Kept as text for the message and parsed with Integer.parseInt only when the button is
     * pressed, so a non-numeric value throws at that point.
     */
    private final String mCorrectCount;
    private RewardListener mListener;
    private IdiomRewardBean mReward;

    public interface RewardListener {
        void onReward();
    }

    public IdiomRewardDialog(Context context, String correctCount) {
        mContext = context;
        mCorrectCount = correctCount;
    }

    public void setRewardListener(RewardListener listener) {
        mListener = listener;
    }

    /** The next reward not yet taken; null when none is left. */
    public void setReward(IdiomRewardBean reward) {
        mReward = reward;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(mContext)
                .setTitle("领取奖励")
                .setMessage("累计答对：" + mCorrectCount + "题")
                .setPositiveButton("领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no reward left, the press does nothing more than the button's usual
                        // closing of the dialog.
                        if (mReward == null) {
                            return;
                        }
                        // Right answers still needed: a reward due at 10 with a count of "7" gives
                        // 3, and the toast asks for 3 more. Zero or less means the reward is due.
                        int left = mReward.getCorrect_num() - Integer.parseInt(mCorrectCount);
                        if (left > 0) {
                            ToastUtil.s(mContext, String.format("再答对%s题领取奖励", left));
                            return;
                        }
                        takeReward();
                    }
                })
                .create();
    }

    private void takeReward() {
        // Sends the reward's coins and its id as text, with the idiom-game constant; the other two
        // arguments go as an empty string and 0.
        MGCApiUtil.addCoin(mContext, "", mReward.getCoins_num(), String.valueOf(mReward.getId()),
                RewardConst.ADD_COIN_BY_GUESS_IDIOM_EXTRA, 0, new HttpCallbackDecode<AddCoinResultBean>(mContext, null) {
                    @Override
                    public void onDataSuccess(AddCoinResultBean data) {
                        // Tells any EventBus subscribers to GetCoinEvent that coins were added,
                        // before the listener is called.
                        EventBus.getDefault().post(new GetCoinEvent());
                        // The listener is optional; without one, a successful claim only posts the
                        // event.
                        if (mListener != null) {
                            mListener.onReward();
                        }
                    }

                    @Override
                    public void onFailure(String code, final String message) {
                        // Keeps the base callback's own failure handling before showing the
                        // message.
                        super.onFailure(code, message);
                        // Posted through the main handler so the toast is made on the main thread,
                        // whatever thread reports the failure.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.s(mContext, message);
                            }
                        });
                    }
                });
    }
}
