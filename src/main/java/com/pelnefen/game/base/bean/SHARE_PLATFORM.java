package com.pelnefen.game.base.bean;

import android.support.annotation.Keep;

/**
 * The platforms a link can be shared to: WeChat friends and WeChat moments.
 */
@Keep
public enum SHARE_PLATFORM {
    WEIXIN,
    WEIXIN_CIRCLE
}
