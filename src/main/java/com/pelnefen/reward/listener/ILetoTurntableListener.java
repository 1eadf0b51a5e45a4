/*
 * Listener with two argument-free hooks, onStart and onResult, carrying no data.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

/**
 * 转盘监听
 *
 */
@Keep
public interface ILetoTurntableListener {
    void onStart();
    void onResult();
}
