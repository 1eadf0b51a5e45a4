/*
 * Base for requests that get their OpenRedPacketResult back through notifyEnterResult, which each
 * subclass must implement.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.thirdparty.ThirdpartyRequest;

/**
 * 打开红包请求
 *
 */
@Keep
public abstract class OpenRedPacketRequest extends ThirdpartyRequest {

    public abstract void notifyEnterResult(OpenRedPacketResult result);
}
