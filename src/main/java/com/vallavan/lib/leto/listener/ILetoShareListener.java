/*
 * Four callbacks, each naming the platform: start, success, failure with its error, and cancel.
 * ShareModule turns the last three into results.
 */
package com.vallavan.lib.leto.listener;

import android.support.annotation.Keep;

import com.pelnefen.game.base.bean.SHARE_PLATFORM;

/**
 * How a share to a platform went.
 */
@Keep
public interface ILetoShareListener {
    void onStart(SHARE_PLATFORM platform);

    void onResult(SHARE_PLATFORM platform);

    void onError(SHARE_PLATFORM platform, Throwable t);

    void onCancel(SHARE_PLATFORM platform);
}
