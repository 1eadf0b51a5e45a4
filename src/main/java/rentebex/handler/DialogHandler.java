/*
 * Wraps the AlertDialog and Alert classes in one singleton that shows confirm, edit,
 * scrolling-text and list dialogs on Utils.getContext(). getInstance() returns null until
 * initAppliction() has run once. In each dialog, the button handlers call the DialogListener first
 * (onSure with the dialog, or onChannel) and dismiss afterward. A listener therefore receives the
 * dialog before it closes. The static isShowBtuList flag marks that a log list dialog is open.
 */
package rentebex.handler;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import rentebex.activitys.AlertDialog;
import rentebex.dialog.Alert;
import rentebex.listeners.DialogListener;
import rentebex.utils.Utils;

public class DialogHandler {
    /**
     * Created by initAppliction(); repeat calls keep the first instance.
     */
    private static DialogHandler mAlertDialogHandler;
    /**
     * Set true when showLogList opens its dialog and set false when that dialog's positive button
     * is pressed.
     */
    public static Boolean isShowBtuList = false;

    public int authenticationAge = 20;

    public static DialogHandler getInstance() {
        return mAlertDialogHandler;
    }

    public static void initAppliction() {
        if (mAlertDialogHandler == null)
            mAlertDialogHandler = new DialogHandler();
    }

    /**
     * Shows a dialog with an edit field set to des. The positive button passes the dialog itself
     * to onSure before dismiss() runs.
     */
    public AlertDialog showEditDialog(String title, String des, String entitlement, String noEntitlement, final DialogListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext())
                .builder();
        myDialog.setGone().setTitle(title).setEdit(des)
                .setPositiveButton(entitlement, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(myDialog);
                        }
                        myDialog.dismiss();
                    }
                }).setNegativeButton(noEntitlement, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChannel();
                        }
                        myDialog.dismiss();
                    }
                }).show();
        return myDialog;
    }

    /**
     * Same as the other edit dialog, except that builder receives the id as a string.
     */
    public AlertDialog showEditDialog(String title, String des, String entitlement, String noEntitlement,int id,final DialogListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext())
                .builder(String.valueOf(id));
        myDialog.setGone().setTitle(title).setEdit(des)
                .setPositiveButton(entitlement, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(myDialog);
                        }
                        myDialog.dismiss();
                    }
                }).setNegativeButton(noEntitlement, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChannel();
                        }
                        myDialog.dismiss();
                    }
                }).show();
        return myDialog;
    }

    /**
     * Delegates to Alert.show with only a title and message, while the other methods build an
     * AlertDialog here.
     */
    public void showDialog(String title, String des) {
        Alert.show(title,des);
    }

    /**
     * Builds through agreement() instead of builder() and puts des in a scrolling message; unlike
     * the edit dialogs, it returns nothing.
     */
    public void showScrollviewDialog(String title, String des, String positiveStr, String negativeStr, final DialogListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext())
                .agreement();
        myDialog.setGone().setTitle(title).setScrollviewMsg(des)
                .setNegativeButton(negativeStr, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChannel();
                        }
                        myDialog.dismiss();
                    }
                }).setPositiveButton(positiveStr, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(myDialog);
                        }
                        myDialog.dismiss();
                    }
                }).show();
    }

    public void showDialog(String title, ArrayList<String> array) {
        showDialog(Utils.getContext(), title, array, "确定", null);
    }

    public void showDialog(String title, ArrayList<String> array, String positiveStr, final DialogListener listener) {
        showDialog(Utils.getContext(), title, array, positiveStr, listener);
    }

    /**
     * Shows array as list rows with a single positive button; with a null listener, the button
     * only dismisses.
     */
    public void showDialog(Context context, String title, ArrayList<String> array, String positiveStr, final DialogListener listener) {
        final AlertDialog dialog = new AlertDialog(Utils.getContext());
        dialog.builder()
                .setListView(array)
                .setTitle(title)
                .setPositiveButton(positiveStr, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * logPathStr becomes the dialog title; the button reads 确定 and no listener is set.
     */
    public void showLogList(String logPathStr, ArrayList<String> array) {
        showLogList(Utils.getContext(), logPathStr, array, "确定", null);
    }

    public void showLogList(Context context, String title, ArrayList<String> array, String positiveStr, final DialogListener listener) {
        isShowBtuList = true;
        final AlertDialog dialog = new AlertDialog(Utils.getContext());
        dialog.builder()
                .setListView(array)
                .setTitle(title)
                .setPositiveButton(positiveStr, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                        dialog.dismiss();
                        // Cleared after dismiss, so the flag goes back to false once the list
                        // closes through this button.
                        isShowBtuList = false;
                    }
                });
        dialog.show();
    }

}
