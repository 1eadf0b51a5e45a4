/*
 * Wraps the server's rule text in an AlertDialog. create() renders it as HTML through
 * Html.fromHtml and shows a null rule as an empty message. The single button only closes the
 * dialog.
 */
package com.pelnefen.reward.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * The idiom game's rule, as the server gives it (HTML).
 */
public class IdiomRuleDialog {
    private final Context mContext;
    private final String mRule;

    public IdiomRuleDialog(Context context, String rule) {
        mContext = context;
        mRule = rule;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(mContext)
                .setTitle("活动规则")
                .setMessage(Html.fromHtml(mRule == null ? "" : mRule))
                .setPositiveButton("知道了", null)
                .create();
    }
}
