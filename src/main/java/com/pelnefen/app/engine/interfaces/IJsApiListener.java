/*
 * Callback that returns a JS API call's outcome as either a data map or an error string.
 */
package com.pelnefen.app.engine.interfaces;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface IJsApiListener {
    void onSuccess(Map<String, Object> data);
    void onFail(String error);
}
