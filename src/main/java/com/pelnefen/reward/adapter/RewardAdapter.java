package com.pelnefen.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnefen.reward.R;
import com.pelnefen.reward.holder.OnRewardClickListener;
import com.pelnefen.reward.holder.RewardHolder;
import com.pelnefen.reward.model.RewardGame;
import com.galrenex.leto.game.base.bean.GameExtendInfo;

import java.util.List;

/**
 * The reward entries of a grid; a tap on one reaches the click listener with its position and the
 * list it belongs to.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardHolder> {
    /**
     * The entries' list is held, not copied, and the grid reads it live. It needs a notify call
     * before changes show.
     */
    private final Context mContext;
    private final List<RewardGame> mList;
    private final OnRewardClickListener mClickListener;
    /** Handed to each holder, which copies it. */
    private final GameExtendInfo mExtendInfo = new GameExtendInfo();

    /**
     * @param from the list the entries belong to, told in each click's GameExtendInfo
     */
    public RewardAdapter(Context context, List<RewardGame> list, int from, OnRewardClickListener clickListener) {
        mContext = context;
        mList = list;
        mClickListener = clickListener;
        // This is set once. Every bind carries this from and only changes the position.
        mExtendInfo.setFrom(from);
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(mContext).inflate(R.layout.leto_reward_item_game, parent, false), mClickListener);
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        // The position must be set before the hand-off. setExtendInfo copies at once, so this one
        // shared object can be reused for the next bind.
        mExtendInfo.setPosition(position);
        holder.setExtendInfo(mExtendInfo);
        // The holder also replaces its click handler here, so a reused cell reports its new entry.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
