/*
 * RecyclerView adapter that defines footer load-more states and view-type codes, but creates no
 * holders and reports zero items.
 */
package com.galrenex.letobox.happy.circle.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class SwipeRefreshAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three footer states are 0, 1 and 2, as offsets from PULLUP_LOAD_MORE, so changing its
     * value shifts all three.
     */
    public static final int PULLUP_LOAD_MORE = 0;//显示“上拉准备加载更多”
    public static final int LOADING_MORE = PULLUP_LOAD_MORE + 1;//显示“正在加载更多”
    public static final int NO_MORE_DATA = PULLUP_LOAD_MORE + 2;//显示“没有更多数据”
    /**
     * 0x14 is 20, distinct from TYPE_ITEM's 0, so footer and item rows differ.
     */
    public static final int TYPE_FOOTER = 0x14;
    public static final int TYPE_ITEM = 0;
    /**
     * Starts at 0, which equals PULLUP_LOAD_MORE.
     */
    public int load_more_status = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
