package com.pelnefen.app.engine.interfaces;

/**
 * The action sheet's answer: the chosen item's index, or cancel.
 */
public interface ActionSheetCallback {
    void onItemSelected(int index);

    void onCancel();
}
