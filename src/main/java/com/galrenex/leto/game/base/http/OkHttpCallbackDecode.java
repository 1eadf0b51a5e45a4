package com.galrenex.leto.game.base.http;

import java.lang.reflect.Type;

/**
 * Answer of an OkHttpUtil post: the reply decoded as HttpCallbackDecode does, the data as the
 * type given here (untyped JSON values without one).
 */
public abstract class OkHttpCallbackDecode extends HttpCallbackDecode<Object> {

    public OkHttpCallbackDecode() {
        this(null);
    }

    public OkHttpCallbackDecode(Type type) {
        // A null type becomes Object.class, so Gson gives maps, lists, strings, doubles and
        // booleans.
        super(null, type != null ? type : Object.class);
    }
}
