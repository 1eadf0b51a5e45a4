/*
 * Lists reward modules in a vertical RecyclerView. init creates an ApiContainer, inflates the
 * layout and fills the module list. Then it builds a RewardModuleAdapter whose item listener plays
 * a reward video through that container and reports success or failure to the item's callback. The
 * module list is filled before the adapter is created, so the adapter starts with every default
 * module.
 */
package com.pelnefen.reward;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnefen.reward.adapter.RewardModuleAdapter;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.listener.OnItemActionListener;
import com.pelnefen.reward.listener.RewardVideoCallBack;
import com.pelnefen.reward.model.RewardModuleBean;
import com.galrenex.leto.game.base.api.ApiContainer;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.view.recycleview.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励模块列表视图
 */
@Keep
public class RewardCustomView extends FrameLayout {

    RewardModuleAdapter _adpter;
    RecyclerView mRecyclerView;
    View mView;
    /**
     * Created in init before the adapter, so the video callback always finds it set.
     */
    ApiContainer _apiContainer;
    List<RewardModuleBean> _rewardModuleList = new ArrayList<>();
    Context mContext;
    /**
     * The single-context constructor leaves this null.
     */
    int[] _rewardConfig;

    public RewardCustomView(@NonNull Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public RewardCustomView(Context context, AttributeSet attrs, int defStyleAttr, int[] rewardConfig) {
        super(context, attrs, defStyleAttr);
        mContext = context;
         _rewardConfig = rewardConfig;
        init(context);
    }

    public RewardCustomView(Context context, AttributeSet attrs, int[] rewardConfig) {
        super(context, attrs);
        mContext = context;
        _rewardConfig = rewardConfig;
        init(context);
    }

    protected void init(Context context) {
        // Must be created before the adapter's listener can run, because showRewardVideo reads it.
        _apiContainer = new ApiContainer(context);
        mView = LayoutInflater.from(context).inflate(R.layout.leto_reward_layout_grid, this, true);
        //初始化模块列表
        mRecyclerView = mView.findViewById(R.id.leto_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Spacing is 9dp converted to pixels for the current density.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,RecyclerView.VERTICAL, DensityUtil.dip2px(context,9f),false));
        // Fills _rewardModuleList before the adapter is built around the same list.
        initModules();
        _adpter = new RewardModuleAdapter(mContext, _rewardModuleList, new OnItemActionListener() {
            @Override
            public void showRewardVideo(Context context, RewardVideoCallBack callBack) {
                if (_apiContainer != null) {
                    // Plays a video through the ApiContainer and maps its result to the module's
                    // RewardVideoCallBack; a null callBack means the result is dropped.
                    _apiContainer.showVideo(new ApiContainer.IApiResultListener() {
                        @Override
                        public void onApiSuccess(ApiContainer.ApiName api, Object data) {
                            // Exceptions thrown by the callback are swallowed, so they never reach
                            // ApiContainer.
                            try {
                                if(callBack != null){
                                    callBack.onRewardSuccess();
                                }
                            } catch (Throwable throwable) {
                            }
                        }

                        @Override
                        public void onApiFailed(ApiContainer.ApiName api, Object data, boolean onlyShowFailedLog) {
                            try {
                                if(callBack != null){
                                    // Every failure is reported with code "-1" and the same
                                    // message, whatever ApiContainer passed in data.
                                    callBack.onRewardFailed("-1","load ad fail");
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                    });
                }
            }
        });
        mRecyclerView.setAdapter(_adpter);
    }

    @Override
    protected void onAttachedToWindow() {
        // Adds nothing beyond the superclass; unlike OpenRedpacketView, this view does not
        // register with EventBus.
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 添加默认的奖励模块
     */
    public void initModules(){
        // The chat module is added twice on purpose, so five rows are shown; calling this again
        // appends duplicates.
        _rewardModuleList.add(new RewardModuleBean(RewardConst.CUSTOM_REWARD_MODULE_LOTTERY));
        _rewardModuleList.add(new RewardModuleBean(RewardConst.CUSTOM_REWARD_MODULE_SIGININ));
        _rewardModuleList.add(new RewardModuleBean(RewardConst.CUSTOM_REWARD_MODULE_CHAT));
        _rewardModuleList.add(new RewardModuleBean(RewardConst.CUSTOM_REWARD_MODULE_CHAT));
        // The OTHER module is appended last, so it appears as the final row.
        _rewardModuleList.add(new RewardModuleBean(RewardConst.CUSTOM_REWARD_MODULE_OTHER));


    }

    public void onRefresh(){
    }
}
