/*
 * Listener with the same single onScratch method as ILetoScratchCardCallBack, taking a Context and
 * a TurnTableRewardBean.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelnefen.reward.model.TurnTableRewardBean;

/**
 * 刮刮卡监听
 *
 */
@Keep
public interface ILetoScratchCardListener {
    void onScratch(Context context, TurnTableRewardBean result);
}
