/*
 * Binds a module bean to a row. The title comes from a string array indexed by the module's type,
 * and the action label is reset to the go text on every bind. A tap dispatches on the type: three
 * types open a reward screen through LetoRewardManager. Sign-in asks the listener kept by the base
 * holder to play a rewarded video, turning the label to signed on success or toasting the failure
 * message.
 */
package com.pelnefen.reward.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnefen.reward.LetoRewardManager;
import com.pelnefen.reward.R;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.constant.RewardType;
import com.pelnefen.reward.listener.RewardVideoCallBack;
import com.pelnefen.reward.model.RewardModuleBean;
import com.galrenex.leto.game.base.utils.ToastUtil;

/**
 * A row of the reward module list: the module's title and its action. A tap on the lottery, chat
 * or other module starts its reward (turntable, chat, answer); the sign-in module signs in by
 * watching a rewarded video, which the holding view shows (its events come on the main thread).
 */
public class RewardModuleHolder extends BaseRewardHolder<RewardModuleBean> {
    private final TextView title;
    private final TextView action;

    /**
     * Passes no click listener to the base; the adapter sets the action listener afterwards
     * through setListener.
     */
    public RewardModuleHolder(View itemView) {
        super(itemView, null);
        title = itemView.findViewById(R.id.leto_reward_module_title);
        action = itemView.findViewById(R.id.leto_reward_module_action);
    }

    @Override
    public void bind(final RewardModuleBean item, int position) {
        final Context context = itemView.getContext();
        // The type doubles as an index into the titles array, so each module type needs an entry
        // there. An out-of-range type throws ArrayIndexOutOfBoundsException.
        title.setText(context.getResources().getStringArray(R.array.leto_reward_module_titles)[item.getType()]);
        // Reset on every bind so a recycled row does not keep another row's signed label.
        action.setText(R.string.leto_reward_module_go);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type that matches no case does nothing on tap.
                switch (item.getType()) {
                    case RewardConst.CUSTOM_REWARD_MODULE_LOTTERY:
                        LetoRewardManager.startReward(context, RewardType.REWARD_TYPE_TUENTABLE);
                        break;
                    case RewardConst.CUSTOM_REWARD_MODULE_SIGININ:
                        signIn(context);
                        break;
                    case RewardConst.CUSTOM_REWARD_MODULE_CHAT:
                        LetoRewardManager.startReward(context, RewardType.REWARD_TYPE_CHAT);
                        break;
                    case RewardConst.CUSTOM_REWARD_MODULE_OTHER:
                        LetoRewardManager.startReward(context, RewardType.REWARD_TYPE_ANSWER);
                        break;
                }
            }
        });
    }

    private void signIn(final Context context) {
        // Without a listener the tap does nothing.
        if (getListener() == null) {
            return;
        }
        getListener().showRewardVideo(context, new RewardVideoCallBack() {
            @Override
            public void onRewardSuccess() {
                // Only the label changes and nothing stores the result, so the next bind of this
                // row shows the go text again.
                action.setText(R.string.leto_reward_module_signed);
            }

            @Override
            public void onRewardFailed(String code, String msg) {
                ToastUtil.s(context, msg);
            }
        });
    }
}
