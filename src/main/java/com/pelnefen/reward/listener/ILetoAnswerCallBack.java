/*
 * Callback whose onAnswer receives a QaGameRewardBean along with the Context it applies to.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelnefen.reward.model.QaGameRewardBean;

/**
 * 乐推游戏回调
 *
 */
@Keep
public interface ILetoAnswerCallBack {
    void onAnswer(Context context, QaGameRewardBean result);
}
