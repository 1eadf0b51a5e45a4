package com.pelnefen.app.extui.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The header of the refresh layout: told of pulls and releases, and when to reset.
 */
public interface b_2 {
    View getView();

    /** pulling down: offset of max */
    void a(float offset, float max);

    /** pulled down offset of max, up to maxOffset */
    void a(float offset, float max, float maxOffset);

    /** releasing: offset of max, up to maxOffset */
    void b(float offset, float max, float maxOffset);

    /** refreshing starts; kit.a() ends it */
    void a(c kit);

    /** reset */
    void a();
}
