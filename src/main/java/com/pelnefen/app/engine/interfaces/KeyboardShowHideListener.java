package com.pelnefen.app.engine.interfaces;

/**
 * Told when the soft keyboard shows, hides or changes height.
 */
public interface KeyboardShowHideListener {
    /**
     * Only whether the keyboard is shown arrives here, not its height.
     */
    void onKeyboardChanged(boolean shown);
}
