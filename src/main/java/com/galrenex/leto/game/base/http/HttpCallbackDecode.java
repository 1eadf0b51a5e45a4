package com.galrenex.leto.game.base.http;

import android.content.Context;

import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of a post to the runtime's server. The reply is {"code":200,"msg":"...","data":...};
 * code 200 hands the data, decoded as the given type (or the class's type argument), to
 * onDataSuccess, any other code reaches onFailure with the code and message. Both are called on
 * the request's thread, then onFinish.
 */
public abstract class HttpCallbackDecode<T> {
    public static final int CODE_OK = 200;

    private Context mContext;
    private final Type mType;

    public HttpCallbackDecode(Context context, Type type) {
        mContext = context;
        // With a null type, the subclass's type argument is used. An anonymous
        // HttpCallbackDecode<JsonObject> decodes data as JsonObject.
        mType = type != null ? type : typeArgument(getClass());
    }

    public abstract void onDataSuccess(T data);

    public void onFailure(String code, String message) {
        LetoTrace.d("HttpCallbackDecode", "fail " + code + ": " + message);
    }

    public void onFinish() {
    }

    /** Hands a reply body on: decoded data or the failure. */
    @SuppressWarnings("unchecked")
    public void onResponse(String body) {
        try {
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            // The code is compared as text, so 200 and "200" both pass. A missing code becomes ""
            // and goes to onFailure.
            String code = reply.has("code") ? reply.get("code").getAsString() : "";
            // A missing or JSON-null msg reaches onFailure as "".
            String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
            if (!String.valueOf(CODE_OK).equals(code)) {
                onFailure(code, msg);
                return;
            }
            // A missing or null data calls onDataSuccess(null), so every subclass must take null.
            JsonElement data = reply.get("data");
            onDataSuccess(data == null || data.isJsonNull() ? null
                    : (T) new Gson().fromJson(data, mType != null ? mType : Object.class));
        } catch (RuntimeException e) {
            onFailure(LetoError.NETWORK_ERROR, "bad reply: " + e.getMessage());
        } finally {
            // onFinish runs on every path, after whichever callback ran, even if that callback
            // threw.
            onFinish();
        }
    }

    /**
     * This walks up from cls to the first parameterized superclass and takes its first argument. A
     * type variable, as in class Foo<T> extends HttpCallbackDecode<T>, gives null, and decoding
     * then uses Object.class.
     */
    static Type typeArgument(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
        }
        return null;
    }
}
