package com.pelnefen.app.hull;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.pelnefen.app.engine.interfaces.IExternalService;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The hooks used when the host gives none: the device's model and system as extra info, and no
 * ad views.
 */
public class DefaultExternalService implements IExternalService {
    @Override
    public Map<String, String> getExtraSystemInfo() {
        Map<String, String> info = new HashMap<>();
        // Values come from the device, e.g. "system" is "Android 10" on an Android 10 device.
        info.put("model", Build.MODEL);
        info.put("system", "Android " + Build.VERSION.RELEASE);
        return info;
    }

    @Override
    public void createAdView(Context activity, String posId, ValueCallback<View> callback) {
        // Calls back at once with null, so callers always get "no ad view".
        callback.onReceiveValue(null);
    }
}
