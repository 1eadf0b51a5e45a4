/*
 * Read-only details of a video or image, each looked up by one of the key constants declared
 * below.
 */
package com.pelnefen.app.engine.interfaces;

import android.support.annotation.Keep;

/**
 * @Description 视频以及图片信息
 */
@Keep
public interface ILetoMediaFormat {
    String KEY_MIME = "mime";
    String KEY_WIDTH = "width";
    String KEY_HEIGHT = "height";

    int getInteger(String key);

    String getString(String key);
}
