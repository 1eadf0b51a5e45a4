// Stand-in for the Uniplay (Juliang) splash view, which is not served: it puts a placeholder
// splash into the container at once and reports it shown (failed for an empty slot id); a tap
// is a click and dismisses it.
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAdView extends TextView {
    public SplashAdView(Context context, final ViewGroup container, String slotId, final SplashAdListener listener) {
        super(context);
        if (slotId == null || slotId.isEmpty() || container == null) {
            listener.a("no slot id or container");
            return;
        }
        setText("Splash ad " + slotId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(160, 60, 40));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            listener.b();
            container.removeView(this);
            listener.c();
        });
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.a();
    }
}
