package com.galrenex.leto.game.base.listener;

/**
 * The user's answer to an exit prompt.
 */
public interface IExitListener {
    void onConfirm();

    void onCancel();
}
