// Stand-in for the GDT (Tencent) interstitial ad, which is not served. It loads a placeholder
// ad (none for an empty position id) and shows it as a dialog: a tap on its text is a click,
// its Close button closes it.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity activity;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean received;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is answered at once, inside loadAD, while the GDT SDK answers later, after a
     * network load.
     */
    public void loadAD() {
        received = posId != null && !posId.isEmpty();
        if (received) {
            listener.onADReceive();
        } else {
            listener.onNoAD(new AdError(5001, "empty position id"));
        }
    }

    public void show() {
        if (!received) {
            listener.onNoAD(new AdError(5002, "ad not loaded"));
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.DKGRAY);
        TextView body = new TextView(activity);
        body.setText("Interstitial ad " + posId);
        body.setTextColor(Color.WHITE);
        body.setOnClickListener(v -> listener.onADClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> destroy());
        box.addView(body);
        box.addView(close);
        dialog = new Dialog(activity);
        dialog.setContentView(box);
        dialog.show();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            listener.onADClosed();
        }
        dialog = null;
    }
}
