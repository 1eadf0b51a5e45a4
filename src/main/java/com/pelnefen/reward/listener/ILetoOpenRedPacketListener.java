/*
 * Listener with two argument-free hooks, onStart and onResult, carrying no data.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

/**
 * 打开红包监听
 *
 */
@Keep
public interface ILetoOpenRedPacketListener {
    void onStart();
    void onResult();
}
