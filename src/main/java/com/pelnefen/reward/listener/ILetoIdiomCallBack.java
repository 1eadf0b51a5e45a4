/*
 * Callback whose onAnswer receives an IdiomResultGame along with the Context it applies to.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelnefen.reward.model.IdiomResultGame;

/**
 * 乐推游戏回调
 *
 */
@Keep
public interface ILetoIdiomCallBack {
    void onAnswer(Context context, IdiomResultGame result);
}
