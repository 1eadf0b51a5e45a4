/*
 * Maps each canvas action name to a lambda that applies it to the shared CanvasDrawContext and the
 * Android Canvas being drawn. Lengths and coordinates pass through ctx.px to turn dp into pixels,
 * while scale factors and angles do not, and angles arrive in radians and are turned into degrees
 * for Canvas. Paint settings and the current path persist in the context between actions, so a
 * page builds a path with beginPath, moveTo and lineTo and then draws it with fill or stroke.
 */
package com.pelnefen.app.engine.jsapi.page.canvas.drawer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.galrenex.leto.game.base.utils.ColorUtil;
import com.pelnefen.app.engine.AppEngine;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.Map;

/**
 * The canvas actions a page sends, each as {method, data}. Lengths are in dp; colours come as
 * ["normal", [r, g, b, a]] or as a CSS colour string.
 */
public class DrawMethods {

    public interface DrawMethod {
        void draw(CanvasDrawContext ctx, Canvas canvas, JSONArray data) throws JSONException;
    }

    /**
     * ["normal", [255, 0, 0]] gives opaque red, with alpha defaulting to 255 when the fourth
     * element is absent; any other form, such as ["#ff0000"], has its first element parsed as a
     * colour string.
     */
    static int color(JSONArray data) throws JSONException {
        Object v = data.get(0);
        if (v instanceof String && data.length() > 1 && data.get(1) instanceof JSONArray) {
            JSONArray c = data.getJSONArray(1);
            return Color.argb(c.optInt(3, 255), c.getInt(0), c.getInt(1), c.getInt(2));
        }
        return ColorUtil.parseRgba(String.valueOf(v));
    }

    /**
     * Reads [x, y, width, height] in dp, so at density 2 the data [10, 20, 30, 40] gives the
     * rectangle from (20, 40) to (80, 120).
     */
    static RectF rect(CanvasDrawContext ctx, JSONArray d) throws JSONException {
        float x = ctx.px(d.getDouble(0)), y = ctx.px(d.getDouble(1));
        return new RectF(x, y, x + ctx.px(d.getDouble(2)), y + ctx.px(d.getDouble(3)));
    }

    static void registerAll(Map<String, DrawMethod> m) {
        m.put("setFillStyle", (ctx, c, d) -> ctx.fillPaint.setColor(color(d)));
        m.put("setStrokeStyle", (ctx, c, d) -> ctx.strokePaint.setColor(color(d)));
        // Only the stroke paint takes the width, because fills ignore it.
        m.put("setLineWidth", (ctx, c, d) -> ctx.strokePaint.setStrokeWidth(ctx.px(d.getDouble(0))));
        m.put("setFontSize", (ctx, c, d) -> {
            ctx.fillPaint.setTextSize(ctx.px(d.getDouble(0)));
            ctx.strokePaint.setTextSize(ctx.px(d.getDouble(0)));
        });
        m.put("setGlobalAlpha", (ctx, c, d) -> {
            // An alpha of 0.5 becomes 127 after truncation; it overrides the alpha of the current
            // colours, and a later setFillStyle or setStrokeStyle replaces it again.
            int a = (int) (d.getDouble(0) * 255);
            ctx.fillPaint.setAlpha(a);
            ctx.strokePaint.setAlpha(a);
        });
        m.put("fillRect", (ctx, c, d) -> c.drawRect(rect(ctx, d), ctx.fillPaint));
        m.put("strokeRect", (ctx, c, d) -> c.drawRect(rect(ctx, d), ctx.strokePaint));
        m.put("clearRect", (ctx, c, d) -> {
            // The CLEAR transfer mode erases the rectangle's pixels to transparent instead of
            // painting over them.
            Paint clear = new Paint();
            clear.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            c.drawRect(rect(ctx, d), clear);
        });
        m.put("beginPath", (ctx, c, d) -> ctx.path.reset());
        m.put("closePath", (ctx, c, d) -> ctx.path.close());
        m.put("moveTo", (ctx, c, d) -> ctx.path.moveTo(ctx.px(d.getDouble(0)), ctx.px(d.getDouble(1))));
        m.put("lineTo", (ctx, c, d) -> ctx.path.lineTo(ctx.px(d.getDouble(0)), ctx.px(d.getDouble(1))));
        m.put("rect", (ctx, c, d) -> ctx.path.addRect(rect(ctx, d), android.graphics.Path.Direction.CW));
        m.put("arc", (ctx, c, d) -> {
            float x = ctx.px(d.getDouble(0)), y = ctx.px(d.getDouble(1)), r = ctx.px(d.getDouble(2));
            // With a start of 0 and an end of PI radians, the arc starts at 0 degrees and sweeps
            // 180 degrees.
            float start = (float) Math.toDegrees(d.getDouble(3));
            float sweep = (float) Math.toDegrees(d.getDouble(4) - d.getDouble(3));
            ctx.path.addArc(new RectF(x - r, y - r, x + r, y + r), start, sweep);
        });
        m.put("fill", (ctx, c, d) -> c.drawPath(ctx.path, ctx.fillPaint));
        m.put("stroke", (ctx, c, d) -> c.drawPath(ctx.path, ctx.strokePaint));
        m.put("fillText", (ctx, c, d) -> c.drawText(d.getString(0), ctx.px(d.getDouble(1)), ctx.px(d.getDouble(2)), ctx.fillPaint));
        m.put("save", (ctx, c, d) -> {
            ctx.fillPaintStack.push(new Paint(ctx.fillPaint));
            ctx.strokePaintStack.push(new Paint(ctx.strokePaint));
            c.save();
        });
        m.put("restore", (ctx, c, d) -> {
            // An unmatched restore is ignored and leaves both paints and the canvas untouched;
            // save pushes both stacks together, so checking one is enough.
            if (ctx.fillPaintStack.isEmpty()) return;
            ctx.fillPaint.set(ctx.fillPaintStack.pop());
            ctx.strokePaint.set(ctx.strokePaintStack.pop());
            c.restore();
        });
        m.put("translate", (ctx, c, d) -> c.translate(ctx.px(d.getDouble(0)), ctx.px(d.getDouble(1))));
        // Scale factors are plain ratios, so unlike translate they are not multiplied by density.
        m.put("scale", (ctx, c, d) -> c.scale((float) d.getDouble(0), (float) d.getDouble(1)));
        m.put("rotate", (ctx, c, d) -> c.rotate((float) Math.toDegrees(d.getDouble(0))));
        // data: [path, x, y, width, height]; the path is a file of the app, read from its real path
        m.put("drawImage", (ctx, c, d) -> {
            AppEngine engine = ctx.engine;
            // getRealPath gives null for a path that would leave the app folder, and a URL is not
            // a file here either, so both skip drawing without an error.
            String path = engine.getFileSystem().getRealPath(d.getString(0));
            Bitmap bitmap = path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // With width and height given, the bitmap is stretched into that dp box; otherwise
                // it is drawn at its own pixel size from the dp position, so a 100x50 bitmap at x
                // 10, y 10 with density 2 fills (20, 20) to (120, 70).
                RectF dst = d.length() >= 5 ? rect(ctx, new JSONArray().put(d.get(1)).put(d.get(2)).put(d.get(3)).put(d.get(4)))
                        : new RectF(ctx.px(d.getDouble(1)), ctx.px(d.getDouble(2)),
                        ctx.px(d.getDouble(1)) + bitmap.getWidth(), ctx.px(d.getDouble(2)) + bitmap.getHeight());
                c.drawBitmap(bitmap, null, dst, null);
            }
        });
    }
}
