/*
 * Base for JS APIs that finds each subclass's name and log switch by reflection, then caches them.
 */
package com.pelnefen.app.engine.jsapi;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.pelnefen.app.engine.utils.ReflectUtils;

/**
 * @Description JsApi基类
 */
@Keep
public abstract class JsApiBase {

    /**
     * Cache for the reflected value of the subclass's NAME field.
     */
    private String _NAME;
    private Boolean _DISABLE_LOG;

    /**
     * JSAPI 的名字
     *
     * @return String
     */
    public final String getName() {
        // An empty or null result is not treated as cached, so the reflective lookup repeats on
        // every call until it yields a non-empty name.
        if (TextUtils.isEmpty(_NAME)) {
            _NAME = (String) ReflectUtils.getFieldValue(this, "NAME");
        }

        return _NAME;
    }

    /**
     * 日志是否显示
     *
     * @return Boolean
     */
    public final boolean isDisableLog() {
        // Unlike the name, this value is resolved once: a null result from the DISABLE_LOG lookup
        // is stored as false, and the field is never read again.
        if (_DISABLE_LOG == null) {
            _DISABLE_LOG = (Boolean) ReflectUtils.getFieldValue(this, "DISABLE_LOG");
            if (_DISABLE_LOG == null) {
                _DISABLE_LOG = false;
            }
        }

        return _DISABLE_LOG;
    }

}
