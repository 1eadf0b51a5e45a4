/*
 * Renders a JSON list of canvas draw commands into an offscreen ARGB bitmap and copies it onto the
 * view, and can export a region of that bitmap as an image file. setDrawActions swaps in a new
 * command list and schedules a redraw. onDraw prepares the cached bitmap at the measured size, and
 * drawActions resets the shared stroke and fill paints in the draw context. It then hands each
 * command to the DrawMethod registered under its "method" name. exportCanvas crops from the same
 * cached bitmap. A single lock guards the command list and the draw context, whether a caller or
 * the draw pass is using them.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.jsapi.page.canvas.drawer.BitmapCanvas;
import com.pelnefen.app.engine.jsapi.page.canvas.drawer.CanvasDrawContext;
import com.pelnefen.app.engine.jsapi.page.canvas.drawer.DrawerRegistry;
import com.pelnefen.app.engine.jsapi.page.canvas.drawer.DrawMethods.DrawMethod;
import com.pelnefen.app.engine.utils.AppLogger;
import com.galrenex.leto.game.base.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeDrawableView extends View {

    private int canvasId;
    /**
     * Replaced as a whole by each setDrawActions call and replayed in full on every draw, so
     * commands from earlier calls do not build up.
     */
    private JSONArray pendingActions;
    private boolean reserve;
    /**
     * Held while the command list is swapped, replayed or exported, so a new list cannot replace
     * the old one halfway through a replay.
     */
    private final Object lock = new Object();
    private CanvasDrawContext drawContext;
    private DrawerRegistry drawerRegistry;
    /**
     * Offscreen frame kept between draws and reallocated only when missing, recycled or resized;
     * exportCanvas reads its pixels.
     */
    private Bitmap cacheBitmap;
    /**
     * Pixels per density-independent unit, used to turn export coordinates into cacheBitmap
     * pixels.
     */
    private double density;

    public NativeDrawableView(Context context, AppEngine engine) {
        super(context);
        this.drawContext = new CanvasDrawContext(this, engine);
        this.drawerRegistry = new DrawerRegistry();
        this.density = DensityUtil.getDisplayDensity(context);
    }

    public int getCanvasId() {
        return canvasId;
    }

    void setCanvasId(int canvasId) {
        this.canvasId = canvasId;
    }

    /**
     * Always returns true; invalidate only schedules onDraw, so the new commands are drawn later
     * on the UI thread.
     */
    public boolean setDrawActions(JSONArray actions, boolean reserve) {
        synchronized (lock) {
            this.pendingActions = actions;
            this.reserve = reserve;
            invalidate();
            return true;
        }
    }

    /**
     * Crops the rectangle x, y, width, height (in dp) from cacheBitmap, scales it into a destWidth
     * by destHeight bitmap, writes it to a temp file and reports the engine's virtual path. A
     * missing key, a bad fileType or an I/O error leads to onFail and false.
     */
    public boolean exportCanvas(JSONObject extra, ExportCallback callback) {
        synchronized (lock) {
            FileOutputStream fos = null;
            try {
                invalidate();
                int desWidth = extra.getInt("destWidth");
                int desHeight = extra.getInt("destHeight");
                Bitmap bitmap = Bitmap.createBitmap(extra.getInt("destWidth"), extra.getInt("destHeight"), Bitmap.Config.ARGB_8888);
                double x = extra.getDouble("x") * density;
                double y = extra.getDouble("y") * density;
                double w = extra.getDouble("width") * density;
                double h = extra.getDouble("height") * density;
                Canvas targetCanvas = new Canvas(bitmap);
                // The casts truncate, so with density 2.75 and x 3 the left edge becomes 8.25,
                // which is 8 pixels.
                Rect srcRect = new Rect((int)x, (int)y, (int)(x + w),  (int)(y + h));
                Rect targetRect = new Rect(0, 0, desWidth, desHeight);
                targetCanvas.drawBitmap(cacheBitmap, srcRect, targetRect, null);

                String fileType = extra.optString("fileType", "png");
                // Rejects path separators so the extension cannot turn the file name into a path
                // outside the temp directory.
                if(fileType.indexOf('/') >= 0 || fileType.indexOf('\\') >= 0 || fileType.indexOf(File.separatorChar) >= 0) {
                    throw new IllegalArgumentException("invalid fileType: " + fileType);
                }
                // The current time and the bitmap's hash code go into the name to keep separate
                // exports apart.
                File tempFile = new File(drawContext.engine.getFileSystem().getTempDir(), "canvasToTempFilePath_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + "." + fileType);
                fos = new FileOutputStream(tempFile);
                // Any type other than "png", such as "jpg", is encoded as JPEG, while the file
                // keeps the requested extension.
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                if(fileType.equals("png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                // jpgQuality is a 0 to 1 fraction: 0.8 becomes 80, and the default 1 becomes 100.
                // PNG is lossless and ignores this value.
                bitmap.compress(format, (int)(extra.optDouble("jpgQuality", 1) * 100), fos);
                fos.close();
                bitmap.recycle();
                String filePath = drawContext.engine.getFileSystem().getVirtualPath(tempFile.getPath());
                callback.onSuccess(filePath);
                return true;
            } catch (Exception e) {
                callback.onFail();
                AppLogger.logError(e);
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before layout the measured size is zero, and no bitmap can be made at that size, so the
        // frame is skipped.
        if(width <= 0 || height <= 0) return;
        if(cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
            if(cacheBitmap != null && !cacheBitmap.isRecycled()) {
                cacheBitmap.recycle();
            }
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if(cacheBitmap == null) return;
        // Cleared each time because the whole command list is redrawn from scratch, and old pixels
        // would otherwise show through.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        BitmapCanvas targetCanvas = new BitmapCanvas(cacheBitmap);
        drawActions(targetCanvas);
        canvas.drawBitmap(targetCanvas.bitmap, 0,0,null);
    }

    /**
     * Returns false with nothing drawn when the list is null or empty. Otherwise it resets the
     * paint stacks and paints to anti-aliased fill and stroke with a 1dp width. Each replay
     * therefore starts from the same state, whatever earlier commands changed.
     */
    private boolean drawActions(BitmapCanvas canvas) {
        synchronized (lock) {
            if (pendingActions == null || pendingActions.length() == 0) return false;
            drawContext.strokePaintStack.clear();
            drawContext.fillPaintStack.clear();
            drawContext.strokePaint.reset();
            drawContext.fillPaint.reset();
            drawContext.strokePaint.setStyle(Paint.Style.STROKE);
            drawContext.fillPaint.setStyle(Paint.Style.FILL);
            drawContext.strokePaint.setAntiAlias(true);
            drawContext.fillPaint.setAntiAlias(true);
            drawContext.strokePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
            drawContext.fillPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
            for (int i = 0; i < pendingActions.length(); i++) {
                JSONObject obj = pendingActions.optJSONObject(i);
                // Non-object entries and unknown method names are skipped. A command that throws
                // is logged, and the rest are still drawn.
                if(obj == null) continue;
                try {
                    String method = obj.optString("method");
                    JSONArray data = obj.optJSONArray("data");
                    DrawMethod drawerMethod = drawerRegistry.drawMethods.get(method);
                    if(drawerMethod != null) {
                        drawerMethod.draw(drawContext, canvas, data);
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        }
        return true;
    }

    /**
     * Returns null when extra has no integer "canvasId", so callers must check the result.
     */
    public static NativeDrawableView create(Context context, JSONObject extra, AppEngine engine) {
        NativeDrawableView canvasView = new NativeDrawableView(context, engine);
        try {
            canvasView.setCanvasId(extra.getInt("canvasId"));
        } catch (JSONException e) {
            return null;
        }
        return canvasView;
    }

    /**
     * onSuccess gets the virtual file path. onFail carries no detail, because the exception is
     * only logged.
     */
    public interface ExportCallback {
        void onSuccess(String result);
        void onFail();
    }

}
