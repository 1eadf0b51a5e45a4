package com.pelnefen.game.base.bean;

import android.support.annotation.Keep;

/**
 * The share SDK in use.
 */
@Keep
public enum SHARE_SUPPORT {
    UMENG
}
