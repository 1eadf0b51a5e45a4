package com.pelnefen.app.engine.interfaces;

import android.support.annotation.Keep;

/**
 * @Description 操作菜单事件接口
 */
@Keep
public interface ILetoAppMenuListener {
    /**
     * 关闭按钮点击回调
     *
     * @return 拦截？true 不执行默认操作
     */
    boolean onLetoAppMenuCloseClicked();
    /**
     * More按钮点击回调
     */
    void onLetoAppMenuMoreClicked();
}
