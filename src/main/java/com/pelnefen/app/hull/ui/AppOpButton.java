/*
 * Inflates the capsule's layout, finds its two text buttons by resource name and forwards their
 * taps to the one listener the host sets; setMode recolours both texts and hideMoreButton removes
 * the left one.
 */
package com.pelnefen.app.hull.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.utils.MResource;

/**
 * The capsule at the top right: "more" on the left, "close" on the right. Mode 1 is white
 * content for dark pages, 0 black.
 */
public class AppOpButton extends LinearLayout {

    public interface OpButtonClickListener {
        void onOpLeftClick();

        void onOpRightClick();
    }

    private OpButtonClickListener listener;
    private TextView moreButton;
    private TextView closeButton;

    public AppOpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, MResource.getIdByName(context, "R.layout.leto_app_op_button"), this);
        moreButton = findViewById(MResource.getIdByName(context, "R.id.leto_app_op_more"));
        closeButton = findViewById(MResource.getIdByName(context, "R.id.leto_app_op_close"));
        // The listener field is read at each tap, so a listener set or replaced after construction
        // still gets the clicks; taps before any listener is set are dropped.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpLeftClick();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpRightClick();
            }
        });
    }

    public void setOnOpButtonClickListener(OpButtonClickListener listener) {
        this.listener = listener;
    }

    public void hideMoreButton() {
        // GONE rather than INVISIBLE, so the more button takes no space in the layout.
        moreButton.setVisibility(GONE);
    }

    public void setMode(int mode) {
        // Only mode 1 gives opaque white; every other value, such as 0 or 2, gives opaque black.
        int color = mode == 1 ? 0xffffffff : 0xff000000;
        moreButton.setTextColor(color);
        closeButton.setTextColor(color);
    }
}
