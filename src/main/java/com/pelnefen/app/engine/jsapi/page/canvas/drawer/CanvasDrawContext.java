package com.pelnefen.app.engine.jsapi.page.canvas.drawer;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.pelnefen.app.engine.AppEngine;
import com.galrenex.leto.game.base.utils.DensityUtil;

import java.util.Stack;

/**
 * Drawing state shared by the draw methods of one canvas: stroke and fill paints with their saved
 * copies, the current path, and the engine whose files images come from.
 */
public class CanvasDrawContext {
    public final View view;
    public final AppEngine engine;
    public final Paint strokePaint = new Paint();
    public final Paint fillPaint = new Paint();
    /**
     * save pushes onto both stacks and restore pops both, so they stay the same depth.
     */
    public final Stack<Paint> strokePaintStack = new Stack<>();
    public final Stack<Paint> fillPaintStack = new Stack<>();
    /**
     * Not final so it can be replaced; beginPath only resets it.
     */
    public Path path = new Path();
    public final float density;

    public CanvasDrawContext(View view, AppEngine engine) {
        this.view = view;
        this.engine = engine;
        // Read once; a later density change is not picked up.
        this.density = DensityUtil.getDisplayDensity(view.getContext());
    }

    /**
     * A length given in dp, in pixels.
     */
    public float px(double dp) {
        // E.g. 10 dp at density 3.0 gives 30 px.
        return (float) (dp * density);
    }
}
