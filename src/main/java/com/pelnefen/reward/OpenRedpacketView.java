/*
 * Shows red packets in a five-column grid. It starts with locally built placeholder beans and
 * replaces them with the list returned by the red-packet config request. The config is fetched
 * once at construction. It is fetched again on each GetCoinEvent or DataRefreshEvent and on each
 * update() call. The view receives EventBus events only while attached to a window. Network and
 * event callbacks run off the UI thread, so list changes are posted back to it.
 */
package com.pelnefen.reward;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.reward.adapter.HomeRedPackageAdapter;
import com.pelnefen.reward.model.HongbaoBean;
import com.pelnefen.reward.util.DpUtil;
import com.pelnefen.reward.util.RewardApiUtil;
import com.pelnefen.reward.widget.GridDividerItemDecoration;
import com.galrenex.leto.game.base.event.DataRefreshEvent;
import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.OkHttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.BaseUserRequestBean;
import com.galrenex.leto.game.base.statistic.GameStatisticManager;
import com.galrenex.leto.game.base.statistic.StatisticEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开红包列表视图，显示每条红包
 */
@Keep
public class OpenRedpacketView extends FrameLayout {

    /**
     * The adapter is given hongbaoList itself, so changing that list and calling
     * notifyDataSetChanged updates the grid.
     */
    HomeRedPackageAdapter _mRedPackageAdapter;
    RecyclerView mRecyclerView;
    View mView;
    //开红包列表
    List<HongbaoBean> hongbaoList = new CopyOnWriteArrayList<>();
    Context mContext;

    public OpenRedpacketView(@NonNull Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public OpenRedpacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public OpenRedpacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    protected void init(Context context) {
        // With attachToRoot true, inflate returns this view, so mView is the view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.leto_reward_layout_redpacket, this, true);

        //初始化红包列表
        mRecyclerView = mView.findViewById(R.id.redpackage_rv);
        // Nested scrolling is disabled so the grid does not scroll on its own inside a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,5));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(7, DpUtil.dip2px(context,10f)));
        // Placeholder data is shown right away, and the network request is started during
        // construction.
        initData();

        // Logs a module-show statistic tagged "m_openhb" each time the view is built.
        GameStatisticManager.statisticBenefitLog(mContext, BaseAppUtil.getChannelID(mContext), StatisticEvent.LETO_BENEFITS_MODULE_SHOW.ordinal()
                , 0, 0, 0, 0, "m_openhb", 0);
    }

    /**
     * 注册 EventBus 以接收刷新事件
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids registering twice when the view is attached again, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops refresh events reaching a view that is off screen and
        // releases the bus's reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData(){
        // Replaces any current contents with placeholder beans, so the grid is not empty before
        // the server responds.
        hongbaoList.clear();
        hongbaoList.addAll(HongbaoBean.buildFakeData());
        _mRedPackageAdapter = new HomeRedPackageAdapter(mContext, hongbaoList, 0);
        mRecyclerView.setAdapter(_mRedPackageAdapter);
        _mRedPackageAdapter.notifyDataSetChanged();
        //初始化开红包信息
        getOpenRedPacketConfig();
    }

    private void updateList(final List<HongbaoBean> redpackets) {
        // mContext is set by every constructor, so this guard is true once construction completes.
        if (mContext != null) {
            // Posting moves the list change and the adapter refresh onto the UI thread, since
            // callers run on network or EventBus background threads.
            post(new Runnable() {
                @Override
                public void run() {
                    hongbaoList.clear();
                    hongbaoList.addAll(redpackets);
                    // Normally the adapter already exists from initData; in that case only the
                    // shared list is refreshed.
                    if (_mRedPackageAdapter == null) {
                        _mRedPackageAdapter = new HomeRedPackageAdapter(mContext, hongbaoList, 0);
                        //初始化红包列表
                        mRecyclerView.setAdapter(_mRedPackageAdapter);
                    }
                    _mRedPackageAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * 获取红包配置信息
     */
    private void getOpenRedPacketConfig() {
        // The request body is a BaseUserRequestBean built from the context and serialized to JSON.
        String requestSt = new Gson().toJson(new BaseUserRequestBean(mContext));
        // The response is decoded into a List of HongbaoBean using the TypeToken type.
        OkHttpUtil.postMgcEncodeData(RewardApiUtil.URL_OPEN_RED_PACKET_CONFIG, requestSt,
                new OkHttpCallbackDecode(new TypeToken<List<HongbaoBean>>(){}.getType()) {
                    @Override
                    public void onDataSuccess(Object data) {
                        List<HongbaoBean> redpackets = (List<HongbaoBean>) data;
                        updateRedPacketList(redpackets);
                    }

                    @Override
                    public void onFailure(String code, final String msg) {
                        // On failure the placeholder list stays in place. A toast shows the server
                        // message or, if it is empty, a default text.
                        LetoTrace.d(msg);
                        if (mContext != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(mContext, TextUtils.isEmpty(msg) ? "获取配置失败" : msg);
                                }
                            });
                        }
                    }

                    public void updateRedPacketList(List<HongbaoBean> redpackets) {
                        try {
                            // A null or empty response is ignored, so the current list,
                            // placeholder or earlier data, stays visible.
                            if (redpackets != null && redpackets.size() > 0) {
                                updateList(redpackets);

                            }
                        } catch (Throwable e) {

                        }
                    }
                });
    }

    /**
     * 监听金币变化后，刷新红包数据
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void refreshCoin(GetCoinEvent getCoinEvent) {
        // Runs on an EventBus background thread; updateList posts the list change to the UI
        // thread.
        getOpenRedPacketConfig();
    }

    /**
     * 监听数据刷新事件后，刷新红包数据
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void refreshCoin(DataRefreshEvent dataRefreshEvent) {
        // Shares its name with the GetCoinEvent handler; EventBus picks the handler by parameter
        // type, and both refetch the config.
        getOpenRedPacketConfig();
    }

    /**
     * 主动刷新红包数据
     */
    public void update() {
        // Lets the host trigger the same refetch as the events without posting anything to
        // EventBus.
        getOpenRedPacketConfig();
    }
}
