package com.pelnefen.app.engine.interfaces;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

/**
 * Host-supplied hooks; kept so implementations survive code shrinking.
 */
@Keep
public interface IExternalService {
    /**
     * 调用者provider每次引擎启动时附加一些extra信息
     *
     * @return extra map
     */
    @Keep
    Map<String, String> getExtraSystemInfo();

    /**
     * 根据posId生成一个广告View，例如穿山甲
     *
     * @param activity Activity对象
     * @param posId    穿山甲广告位id
     * @param callback callback(View)
     */
    @Keep
    void createAdView(Context activity, String posId, ValueCallback<View> callback);
}
