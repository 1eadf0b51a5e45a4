// Stand-in for the Uniplay (Juliang) banner view, which is not served: a plain placeholder banner
// that reports itself shown when it is attached to a window (failed for an empty slot id) and
// clicked when tapped.
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final String slotId;
    private AdBannerListener listener;

    public AdView(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        setText("Banner ad " + slotId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(40, 90, 160));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void setAdListener(AdBannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener == null) {
            return;
        }
        if (slotId == null || slotId.isEmpty()) {
            listener.a("empty slot id");
        } else {
            listener.a(this);
        }
    }
}
