package com.pelnefen.app.engine.utils;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Binary values for the app's script: each byte[] value of a result goes into the result's
 * "__nativeBuffers__" list as {key, base64}, which the bridge turns back into an ArrayBuffer.
 */
public class BufferUtil {
    public static final String NATIVE_BUFFERS = "__nativeBuffers__";

    /**
     * Changes result in place; non-byte[] values are left as they are.
     */
    public static void convertBuffers(Map<String, Object> result) {
        JSONArray buffers = new JSONArray();
        // Iterates over a copy of the keys because entries are removed inside the loop.
        for (String key : new ArrayList<>(result.keySet())) {
            Object value = result.get(key);
            if (value instanceof byte[]) {
                try {
                    buffers.put(new JSONObject().put("key", key)
                            .put("base64", Base64.encodeToString((byte[]) value, Base64.NO_WRAP)));
                } catch (Exception ignored) {
                }
                // The byte[] entry is removed whether or not its JSON entry was built.
                result.remove(key);
            }
        }
        // No list key at all when there were no byte[] values.
        if (buffers.length() > 0) {
            result.put(NATIVE_BUFFERS, buffers);
        }
    }
}
