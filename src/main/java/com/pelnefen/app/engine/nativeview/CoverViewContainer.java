/*
 * applyStyle turns a page's style object into a view's layout params, background, opacity,
 * rotation, scale and padding. borderRadius, borderWidth and padding are in dp and are multiplied
 * by the display density. Every style key read here has a default, so a missing key leaves a
 * transparent, unrotated, unscaled view with no padding.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;

import org.json.JSONObject;

/**
 * Frame that holds one cover view (text or image) over the page; the page style (position, size,
 * background, border, opacity, rotation) is applied to this frame.
 */
public class CoverViewContainer extends FrameLayout {

    public CoverViewContainer(Context context) {
        super(context);
    }

    public static void applyStyle(View view, JSONObject style) {
        ViewGroup.LayoutParams lp = LayoutParamsUtil.buildViewParams(view, style);
        // A null result keeps the view's current layout params.
        if (lp != null) {
            view.setLayoutParams(lp);
        }
        float density = DensityUtil.getDisplayDensity(view.getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ColorUtil.parseRgba(style.optString("bgColor", "#00000000")));
        bg.setCornerRadius((float) (style.optDouble("borderRadius", 0) * density));
        // The border is drawn only when borderWidth is present; at density 3 a width of 1.5
        // becomes 4 px after truncation.
        if (style.has("borderWidth")) {
            bg.setStroke((int) (style.optDouble("borderWidth", 0) * density),
                    ColorUtil.parseRgba(style.optString("borderColor", "#00000000")));
        }
        view.setBackground(bg);
        view.setAlpha((float) style.optDouble("opacity", 1));
        view.setRotation((float) style.optDouble("rotate", 0));
        view.setScaleX((float) style.optDouble("scaleX", 1));
        view.setScaleY((float) style.optDouble("scaleY", 1));
        // One padding value is applied to all four sides and truncated to whole pixels.
        int padding = (int) (style.optDouble("padding", 0) * density);
        view.setPadding(padding, padding, padding, padding);
    }
}
