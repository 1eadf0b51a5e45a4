/*
 * Builds the login dialog from resources looked up by name, wires its cancel and OK buttons, and
 * shows it. OK posts the trimmed mobile number and SMS code. The reply arrives on the request's
 * thread, so both outcomes go through finish, which moves to the UI thread, marks the dialog
 * answered, dismisses it and only then calls the listener. The answered flag is shared between
 * finish and the cancel listener, so a cancel that comes after a result is not reported.
 */
package com.galrenex.leto.game.base.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.galrenex.leto.game.base.bean.LoginErrorMsg;
import com.galrenex.leto.game.base.bean.LoginResultBean;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.google.gson.JsonObject;

/**
 * The built-in login: the user signs in with mobile number and SMS code at the runtime's server;
 * the member is kept (LoginManager) and handed to the listener. Cancelling or dismissing ends it too.
 */
public class MgcLoginDialog {
    /**
     * Replaced on each showLogin call. finish dismisses whichever dialog is current when it runs.
     */
    private Dialog dialog;
    /**
     * Set once the listener has been told the outcome. It is never reset, so on a reused instance
     * a later cancel is not reported.
     */
    private boolean answered;

    public void showLogin(final Context context, final MgcLoginListener listener) {
        // The style, layout and view ids are resolved by name through MResource at run time.
        dialog = new Dialog(context, MResource.getIdByName(context, "R.style.TransparentDialog"));
        dialog.setContentView(MResource.getIdByName(context, "R.layout.leto_mgc_dialog_login"));
        final EditText mobile = dialog.findViewById(MResource.getIdByName(context, "R.id.leto_login_mobile"));
        final EditText smsCode = dialog.findViewById(MResource.getIdByName(context, "R.id.leto_login_sms_code"));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!answered) {
                    answered = true;
                    listener.loginCancelled();
                }
            }
        });
        dialog.findViewById(MResource.getIdByName(context, "R.id.leto_login_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, cancel fires the cancel listener, so both this button and the
                // back key end in loginCancelled.
                dialog.cancel();
            }
        });
        dialog.findViewById(MResource.getIdByName(context, "R.id.leto_login_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject body = new JsonObject();
                body.addProperty("mobile", mobile.getText().toString().trim());
                body.addProperty("sms_code", smsCode.getText().toString().trim());
                // A null type makes the reply's data decode as LoginResultBean, taken from this
                // subclass's type argument.
                OkHttpUtil.postMgcEncodeData(SdkApi.getLogin(), body.toString(), new HttpCallbackDecode<LoginResultBean>(context, null) {
                    @Override
                    public void onDataSuccess(final LoginResultBean data) {
                        // Saved before switching threads, so getUserId already returns the
                        // member's id when the listener runs. If the reply has no data, data is
                        // null and this call throws; HttpCallbackDecode's catch then reports
                        // NETWORK_ERROR through onFailure.
                        LoginManager.saveLogin(context, data);
                        finish(new Runnable() {
                            @Override
                            public void run() {
                                listener.loginSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String code, final String message) {
                        finish(new Runnable() {
                            @Override
                            public void run() {
                                listener.loginError(new LoginErrorMsg(code, message));
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    private void finish(final Runnable answer) {
        // Both outcomes come in on the request's thread. This moves the dialog and listener work
        // onto the UI thread.
        MainHandler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                answered = true;
                dialog.dismiss();
                // The listener runs only after the dialog is dismissed.
                answer.run();
            }
        });
    }
}
