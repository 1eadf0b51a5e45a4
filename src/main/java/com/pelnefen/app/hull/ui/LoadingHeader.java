package com.pelnefen.app.hull.ui;

/**
 * A loading header that can switch its look: 0 light, other values dark.
 */
public interface LoadingHeader {
    void setStyle(int style);
}
