/*
 * Three no-argument callbacks for a confirm dialog: cancel, dismiss and ok.
 */
package com.galrenex.letobox.happy.circle.dialog;

public interface ConfirmDialogListener {
     void cancel();
     void dismiss();
    void ok();
}
