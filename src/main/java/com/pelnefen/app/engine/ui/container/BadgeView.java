/*
 * Shows short text as white 10dp centred text on an oval that is red by default, and sets its own
 * visibility each time text is set. With hideOnNull on (the default), null or empty text makes the
 * badge GONE.
 */
package com.pelnefen.app.engine.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab's badge: short text on a red circle, hidden while it has no text once hide-on-null is set.
 */
public class BadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private boolean hideOnNull = true;

    public BadgeView(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xffff3b30);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        // Runs the override once the fields are set, so a new badge starts GONE while hideOnNull
        // is true.
        setText(null, BufferType.NORMAL);
    }

    public void setBadgeColor(int color) {
        background.setColor(color);
    }

    public void setHideOnNull(boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        // Reapplies the visibility rule to the current text, so the switch takes effect at once.
        setText(getText(), BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // With hideOnNull false, the badge stays VISIBLE even with empty text.
        setVisibility(hideOnNull && TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
