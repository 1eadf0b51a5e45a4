/*
 * Callback whose onOpen receives a Context and an OpenRedPacketRequest, not a result object.
 */
package com.pelnefen.reward.listener;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 打开红包回调
 *
 */
@Keep
public interface ILetoOpenRedPacketCallBack {
    void onOpen(Context context, OpenRedPacketRequest result);
}
