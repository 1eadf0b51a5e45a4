package com.pelnefen.app.extui.lcodecore.tkrefreshlayout;

/**
 * What a header's refresh start hands over: a() says the header's animation is done.
 */
public interface c {
    void a();
}
