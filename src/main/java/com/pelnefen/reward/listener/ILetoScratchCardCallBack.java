/*
 * Callback that receives a scratch-card outcome as a TurnTableRewardBean, the same bean type the
 * turntable uses, plus a Context.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelnefen.reward.model.TurnTableRewardBean;

/**
 * 刮刮卡回调
 *
 */
@Keep
public interface ILetoScratchCardCallBack {
    void onScratch(Context context, TurnTableRewardBean result);
}
