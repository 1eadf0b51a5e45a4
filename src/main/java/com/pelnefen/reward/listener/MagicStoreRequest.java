/*
 * Base for requests that get their MagicStoreResult back through notifyEnterResult, which
 * subclasses implement.
 */
package com.pelnefen.reward.listener;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.thirdparty.ThirdpartyRequest;

/**
 * 乐推游戏请求
 *
 */
@Keep
public abstract class MagicStoreRequest extends ThirdpartyRequest {

    public abstract void notifyEnterResult(MagicStoreResult result);
}
