/*
 * Callback whose onAnswer receives a Context and a MagicStoreRequest, not a result object.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 乐推游戏回调
 *
 */
@Keep
public interface ILetoMagicStoreCallBack {
    void onAnswer(Context context, MagicStoreRequest result);
}
