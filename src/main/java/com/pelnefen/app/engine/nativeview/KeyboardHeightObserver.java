package com.pelnefen.app.engine.nativeview;

/**
 * Soft keyboard show and hide, handed to the input that holds focus.
 */
public class KeyboardHeightObserver {

    /**
     * Implemented by the input that holds focus; called on each keyboard show and hide.
     */
    public interface OnInputFocusListener {
        /**
         * @param focused        true when the keyboard is shown
         * @param keyboardHeight keyboard height in pixels
         */
        void handleFocusChange(boolean focused, int keyboardHeight);
    }
}
