/*
 * Listener with two argument-free hooks, onStart and onResult, carrying no data.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

/**
 * 乐推游戏监听
 *
 */
@Keep
public interface ILetoAnswerListener {
    void onStart();
    void onResult();
}
