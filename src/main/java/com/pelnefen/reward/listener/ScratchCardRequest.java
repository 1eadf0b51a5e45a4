/*
 * Base for requests that get their ScratchCardResult back through notifyEnterResult, which
 * subclasses implement.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.thirdparty.ThirdpartyRequest;

/**
 * 刮刮卡请求
 *
 */
@Keep
public abstract class ScratchCardRequest extends ThirdpartyRequest {

    public abstract void notifyEnterResult(ScratchCardResult result);
}
