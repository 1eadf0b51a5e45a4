/*
 * Base for requests that get their TurntableResult back through notifyEnterResult, which
 * subclasses implement.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.thirdparty.ThirdpartyRequest;

/**
 * 转盘请求
 *
 */
@Keep
public abstract class TurntableRequest extends ThirdpartyRequest {

    public abstract void notifyEnterResult(TurntableResult result);
}
