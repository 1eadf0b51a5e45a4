/*
 * Builds layout params for native views from a style object whose width, height, top and left are
 * in dp, multiplying them by the display density and truncating to whole pixels. Top and left
 * become margins only on FrameLayout params; other parents get a bare size.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrenex.leto.game.base.utils.DensityUtil;

import org.json.JSONObject;

public class LayoutParamsUtil {

    /**
     * Gives a FrameLayout parent full-size MATCH_PARENT params when none are supplied; any other
     * case returns the argument unchanged, null included.
     */
    public static ViewGroup.LayoutParams ensureParams(View parent, ViewGroup.LayoutParams layoutParams) {
        if (layoutParams == null && parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
    }

    /**
     * Returns null when the style is null or the view's current params are not FrameLayout params.
     * A missing key reads as NaN, which casts to 0, so an absent width gives a zero-width view
     * while a height of 0 or less becomes WRAP_CONTENT.
     */
    public static ViewGroup.LayoutParams buildViewParams(View view, JSONObject style) {
        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams newParams = null;
        if (style != null ) {
            float deviceDP = DensityUtil.getDisplayDensity(context);
            // For example, 10.5 dp at density 3 gives 31.5, which truncates to 31 px.
            int width = (int) (style.optDouble("width") * deviceDP);
            int height = (int) (style.optDouble("height") * deviceDP);
            int top = (int) (style.optDouble("top") * deviceDP);
            int left = (int) (style.optDouble("left") * deviceDP);
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                newParams = new FrameLayout.LayoutParams(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) newParams).leftMargin = left;
                ((FrameLayout.LayoutParams) newParams).topMargin = top;
            }
        }
        return newParams;
    }
    public static ViewGroup.LayoutParams buildParams(ViewGroup parent, JSONObject style) {
        return buildParamsWithSize(parent, style, 0 ,0);
    }
    public static ViewGroup.LayoutParams buildParamsWithSize(ViewGroup parent, JSONObject style, int defaultWidth, int defaultHeight) {
        ViewGroup.LayoutParams newParams = null;
        float deviceDP = DensityUtil.getDisplayDensity(parent.getContext());
        int width = 0;
        int height = 0;
        int top = 0;
        int left = 0;
        if (style != null) {
            width = (int) (style.optDouble("width") * deviceDP);
            height = (int) (style.optDouble("height") * deviceDP);
            top = (int) (style.optDouble("top") * deviceDP);
            left = (int) (style.optDouble("left") * deviceDP);
        }
        // Non-positive sizes fall back to the defaults; through buildParams those are 0, so a
        // missing width or height yields a zero-pixel size.
        int defW = width > 0 ? width : defaultWidth;
        int defH = height > 0 ? height : defaultHeight;
        if (parent instanceof FrameLayout) {
            newParams = new FrameLayout.LayoutParams(defW, defH);
            ((FrameLayout.LayoutParams) newParams).leftMargin = left;
            ((FrameLayout.LayoutParams) newParams).topMargin = top;
        } else {
            newParams = new ViewGroup.LayoutParams(defW, defH);
        }
        return newParams;
    }}
