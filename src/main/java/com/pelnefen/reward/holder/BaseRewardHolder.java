/*
 * Holds the shared state for one reward list cell: the tap listener passed at construction, an
 * item action listener, a parent container and game extend info. Subclasses draw item T in bind.
 */
package com.pelnefen.reward.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.reward.listener.OnItemActionListener;
import com.galrenex.leto.game.base.bean.GameExtendInfo;

/**
 * Base holder for one cell or row of the reward lists; subclasses fill it for item T at a given adapter
 * position.
 */
public abstract class BaseRewardHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor and readable by subclasses.
     */
    protected OnRewardClickListener clickListener;
    private OnItemActionListener listener;
    public BaseRewardHolder(View itemView, OnRewardClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.extendInfo   = new GameExtendInfo();
    }

    ViewGroup   container;
    GameExtendInfo extendInfo;
    /**
     * Keeps the holder's own instance from the constructor and updates it through
     * setGameExtendInfo instead of swapping the reference.
     */
    public void setExtendInfo(GameExtendInfo extendInfo) {
        this.extendInfo.setGameExtendInfo(extendInfo);
    }
    public void setContainer(ViewGroup parentView) {
        this.container = parentView;
    }

    public OnItemActionListener getListener() {
        return listener;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public abstract void bind(T item, int position);
}
