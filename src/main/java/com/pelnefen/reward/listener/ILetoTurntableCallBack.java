/*
 * Callback that receives a turntable outcome as a TurnTableRewardBean with a Context;
 * TurntableRewardDialog is built from this bean type.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelnefen.reward.model.TurnTableRewardBean;

/**
 * 转盘回调
 *
 */
@Keep
public interface ILetoTurntableCallBack {
    void onTurntable(Context context, TurnTableRewardBean result);
}
