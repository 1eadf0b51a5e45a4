// Stand-in for the Uniplay (Juliang) video ad singleton, which is not served. a() registers the
// slot, h() loads a placeholder video (fails for an empty slot id), i() tells if one is ready,
// j() plays it in a dialog, started and completed at once; its Close button closes it.
package com.uniplay.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();
    private Context context;
    private String slotId;
    private VideoAdListener listener;
    private boolean ready;

    public static VideoAd f() {
        return INSTANCE;
    }

    public VideoAd a(Context context, String slotId, VideoAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
        this.ready = false;
        return this;
    }

    public void h() {
        if (slotId == null || slotId.isEmpty()) {
            listener.a("empty slot id");
            return;
        }
        ready = true;
        listener.a();
    }

    public boolean i() {
        return ready;
    }

    public void j() {
        if (!ready || !(context instanceof Activity)) {
            listener.a("video not ready or no activity");
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(context);
        body.setText("Video ad " + slotId);
        body.setTextColor(Color.WHITE);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.d();
        });
        box.addView(body);
        box.addView(close);
        dialog.setContentView(box);
        dialog.show();
        listener.b();
        listener.c();
    }
}
