package com.pelnefen.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnefen.reward.R;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.model.HongbaoBean;
import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The red packets of the home grid: each shows its coins and, while its cool-down runs, the time
 * left of it. A tap on a packet whose cool-down is over opens it: its coins are added through the
 * server (scene ADD_COIN_BY_OPEN_REDPACKET, its item id as the request id) and GetCoinEvent is
 * posted, so the list reloads with the packet's new cool-down.
 */
public class HomeRedPackageAdapter extends RecyclerView.Adapter<HomeRedPackageAdapter.Holder> {
    private final Context mContext;
    private final List<HongbaoBean> mList;
    /** The video ratio the coins are added with; 0 when they are not doubled by a video. */
    private final int mVideoRatio;

    public HomeRedPackageAdapter(Context context, List<HongbaoBean> list, int videoRatio) {
        mContext = context;
        mList = list;
        mVideoRatio = videoRatio;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.leto_reward_item_redpacket, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HongbaoBean bean = mList.get(position);
        holder.coinText.setText(mContext.getString(R.string.leto_reward_coins, bean.getCoins_num()));
        // Seconds of cool-down left; 0 or less means the packet can be opened.
        int left = bean.getNow_cdtime();
        // Hours do not wrap at 24: 3725 s gives "01:02:05", 90000 s gives "25:00:00".
        holder.timeText.setText(left > 0
                ? String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
                : mContext.getString(R.string.leto_reward_open));
        holder.timeText.setTextColor(mContext.getResources().getColor(left > 0 ? R.color.leto_reward_waiting : R.color.leto_reward_ready));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at tap time, against the bean's current value and not the one
                // shown when the row was bound.
                if (bean.getNow_cdtime() <= 0) {
                    open(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void open(HongbaoBean bean) {
        MGCApiUtil.addCoin(mContext, "", bean.getCoins_num(), String.valueOf(bean.getItemid()),
                RewardConst.ADD_COIN_BY_OPEN_REDPACKET, mVideoRatio, new HttpCallbackDecode<AddCoinResultBean>(mContext, null) {
                    @Override
                    public void onDataSuccess(AddCoinResultBean data) {
                        // The bean is not changed here; its new cool-down only shows once the list
                        // reloads.
                        EventBus.getDefault().post(new GetCoinEvent());
                    }

                    @Override
                    public void onFailure(String code, final String message) {
                        super.onFailure(code, message);
                        // Posted to the main thread so the toast is shown from it, whatever thread
                        // the callback runs on.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.s(mContext, message);
                            }
                        });
                    }
                });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView coinText;
        final TextView timeText;

        Holder(View itemView) {
            super(itemView);
            coinText = itemView.findViewById(R.id.leto_redpacket_coin);
            timeText = itemView.findViewById(R.id.leto_redpacket_time);
        }
    }
}
