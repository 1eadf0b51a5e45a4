/*
 * Feeds a RecyclerView from a list of module beans. Each row is inflated from the module item
 * layout and given the shared action listener once, when it is created. On each bind it is filled
 * from the bean at its position.
 */
package com.pelnefen.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnefen.reward.R;
import com.pelnefen.reward.holder.RewardModuleHolder;
import com.pelnefen.reward.listener.OnItemActionListener;
import com.pelnefen.reward.model.RewardModuleBean;

import java.util.List;

/**
 * The rows of the reward module list; each row asks the action listener for what its view shows
 * (the rewarded video).
 */
public class RewardModuleAdapter extends RecyclerView.Adapter<RewardModuleHolder> {
    private final Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to it show only after the caller
     * notifies the adapter.
     */
    private final List<RewardModuleBean> mList;
    private final OnItemActionListener mListener;

    public RewardModuleAdapter(Context context, List<RewardModuleBean> list, OnItemActionListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public RewardModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RewardModuleHolder holder = new RewardModuleHolder(LayoutInflater.from(mContext).inflate(R.layout.leto_reward_item_module, parent, false));
        // Set here rather than in onBindViewHolder because the listener is the same for every row,
        // and a recycled holder keeps it.
        holder.setListener(mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RewardModuleHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
