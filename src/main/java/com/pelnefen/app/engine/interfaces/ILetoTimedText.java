/*
 * Read-only subtitle cue: its text and the rectangle it occupies.
 */
package com.pelnefen.app.engine.interfaces;

import android.graphics.Rect;
import android.support.annotation.Keep;

/**
 * @Description 字幕内容
 */
@Keep
public interface ILetoTimedText {
    Rect getBounds();

    String getText();
}
