package com.pelnefen.reward.holder;

import android.view.View;
import android.widget.ImageView;

import com.pelnefen.reward.R;
import com.pelnefen.reward.model.RewardGame;

/**
 * A cell of the reward grid: the entry's icon; a tap tells the click listener the entry and where
 * it was shown.
 */
public class RewardHolder extends BaseRewardHolder<RewardGame> {
    private final ImageView icon;

    public RewardHolder(View itemView, OnRewardClickListener clickListener) {
        super(itemView, clickListener);
        icon = itemView.findViewById(R.id.leto_reward_icon);
    }

    @Override
    public void bind(final RewardGame item, int position) {
        icon.setImageResource(item.getIconId());
        // The handler is replaced on every bind, so a reused cell reports its current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // extendInfo is read at tap time and holds the values copied at the last bind.
                    clickListener.onRewardClick(item, extendInfo);
                }
            }
        });
    }
}
