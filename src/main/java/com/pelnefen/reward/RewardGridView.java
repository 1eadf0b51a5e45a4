/*
 * Shows a two-column grid of reward entries built from an array of reward type codes given at
 * construction. Every constructor stores that array and then calls init. init inflates the layout,
 * sets up the RecyclerView, fills the shared list through initData and only then creates the
 * adapter over it. A tap on a cell shows a toast for a pending entry and otherwise hands the
 * entry's type to LetoRewardManager.startReward.
 */
package com.pelnefen.reward;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnefen.reward.holder.OnRewardClickListener;
import com.pelnefen.reward.adapter.RewardAdapter;
import com.pelnefen.reward.constant.RewardType;
import com.pelnefen.reward.model.RewardGame;
import com.galrenex.leto.game.base.bean.GameExtendInfo;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;
import com.galrenex.leto.game.base.view.recycleview.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RewardGridView extends FrameLayout {

    RecyclerView               mRecyclerView;
    /**
     * Backing list handed to the adapter; initData fills it before the adapter is built.
     */
    List<RewardGame>          _rewardList = new ArrayList<>();
    RewardAdapter             _adpter;
    /**
     * Reward type codes in display order; null or empty yields an empty grid.
     */
    int[] _rewardConfig;
    View mView;
    Context mContext;
    public RewardGridView(Context context, AttributeSet attrs, int defStyleAttr, int[] rewardConfig) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Must be set before init, since init reads it through initData.
        _rewardConfig = rewardConfig;
        init(context);

    }

    public RewardGridView(Context context, AttributeSet attrs, int[] rewardConfig) {
        super(context, attrs);
        mContext = context;
        _rewardConfig = rewardConfig;
        init(context);
    }

    public RewardGridView(@NonNull Context context, int[] rewardConfig) {
        super(context);
        mContext = context;
        _rewardConfig = rewardConfig;
        init(context);
    }

    protected void init(Context context) {

        mView = LayoutInflater.from(context).inflate(R.layout.leto_reward_layout_grid, this, true);

        mRecyclerView = mView.findViewById(R.id.leto_recyclerView);
        // Two cells per row, laid out in normal order since reverse layout is off.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setReverseLayout(false);
        mRecyclerView.setLayoutManager(manager);
        // The grid does not take part in nested scrolling, so a scrolling parent moves the whole
        // view instead.
        mRecyclerView.setNestedScrollingEnabled(false);
        // 10 dp converted to pixels pads the grid on all four sides; a separate 9 dp spacing goes
        // between cells.
        int       dis             = DensityUtil.dip2px(context, 10);
        mRecyclerView.setPadding(dis, dis, dis, dis);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, RecyclerView.VERTICAL, DensityUtil.dip2px(context, 9), false));

        // Runs before the adapter is built, so the adapter is created over an already filled list.
        initData();
        _adpter = new RewardAdapter(mContext, _rewardList, 1, new OnRewardClickListener() {
            @Override
            public void onRewardClick(RewardGame item, GameExtendInfo extendInfo) {
                // type -1 is a placeholder entry that is not playable yet
                if (item.getType() == RewardType.REWARD_TYPE_PENDING) {
                    ToastUtil.s(getContext(), "敬请期待");
                    return;
                }
                // Only types mapped in initData become items, so this receives one of those codes.
                LetoRewardManager.startReward(getContext(), item.getType());
            }
        });
        mRecyclerView.setAdapter(_adpter);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void onRefresh() {

    }


    /**
     * Maps each config code to a RewardGame with its type and icon, keeping config order; codes
     * with no case are skipped and repeated codes give repeated cells. For example, config
     * [REWARD_TYPE_SCRATCH_CARD, REWARD_TYPE_IDIOM] gives two items that fill one row. Each call
     * appends to _rewardList, so calling it again after init adds every entry a second time.
     */
    public void initData() {

        List<RewardGame> tempList = new ArrayList<>();
        if(_rewardConfig != null && _rewardConfig.length > 0){
            for(int i =0;i<_rewardConfig.length;i++){
                RewardGame item = new RewardGame();
               switch (_rewardConfig[i]){
                  case  RewardType.REWARD_TYPE_TUENTABLE:
                      item.setType(RewardType.REWARD_TYPE_TUENTABLE);
                      item.setIconId(R.drawable.leto_reward_turntable);
                      tempList.add(item);
                      break;
                   case RewardType.REWARD_TYPE_PENDING:
                       item.setType(RewardType.REWARD_TYPE_PENDING);
                       item.setIconId(R.drawable.leto_reward_pending);
                       tempList.add(item);
                       break;
                   case RewardType.REWARD_TYPE_SCRATCH_CARD:
                       item.setType(RewardType.REWARD_TYPE_SCRATCH_CARD);
                       item.setIconId(R.drawable.leto_reward_scrachcard);
                       tempList.add(item);
                       break;
                   case RewardType.REWARD_TYPE_ANSWER:
                       //答题
                       item.setType(RewardType.REWARD_TYPE_ANSWER);
                       item.setIconId(R.drawable.leto_reward_answer);
                       tempList.add(item);
                       break;
                   case RewardType.REWARD_TYPE_IDIOM:
                       item.setType(RewardType.REWARD_TYPE_IDIOM);
                       item.setIconId(R.drawable.leto_reward_idiom);
                       tempList.add(item);
                       break;
                   case RewardType.REWARD_TYPE_GUESS_SINGLE:
                       item.setType(RewardType.REWARD_TYPE_GUESS_SINGLE);
                       item.setIconId(R.drawable.leto_reward_guess_song);
                       tempList.add(item);
                       break;
               }
            }
        }

        _rewardList.addAll(tempList);
    }

}
