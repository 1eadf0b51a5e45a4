package com.pelnefen.app.engine.interfaces;

import android.support.annotation.Keep;

/**
 * Kept from shrinking so hosts can implement it by name.
 */
@Keep
public interface FullScreenable {

    /**
     * 应用状态全屏切换
     *
     * @param enabled 全屏模式
     * @param animate 是否启用动画
     */
    boolean switchFullScreen(boolean enabled, boolean animate);
}
