/*
 * Draws danmaku onto a transparent TextureView from a frame task that repeats every 40 ms while
 * the view is attached. addDanmaku and drawFrame share the list under the view's lock, and every
 * position comes from the Timepiece's time, so the text follows the video clock rather than wall
 * time.
 */
package com.pelnefen.app.extui.me.sean.live4danmaku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.TextureView;

import com.pelnefen.app.extui.me.sean.live4danmaku.core.time.Timepiece;
import com.pelnefen.app.extui.me.sean.live4danmaku.model.Danmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the video that scrolls each danmaku from right to left during the
 * DURATION ms after its time, one text row per danmaku in turn.
 */
public class DanmakuTextureView extends TextureView {
    private static final long DURATION = 5000;
    private static final int ROWS = 5;
    private final List<Danmaku> danmakus = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Timepiece timepiece;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            postDelayed(this, 40);
        }
    };

    public DanmakuTextureView(Context context) {
        super(context);
        setOpaque(false);
        // 16 scaled by screen density; for example, density 2 gives 32 px text and a 48 px row.
        paint.setTextSize(context.getResources().getDisplayMetrics().density * 16);
    }

    public void setTimepiece(Timepiece timepiece) {
        this.timepiece = timepiece;
    }

    private long now() {
        return timepiece != null ? timepiece.getTime() : 0;
    }

    public synchronized void addDanmaku(Danmaku danmaku) {
        // A time of -1 is stamped with the current clock, so the danmaku enters from the right
        // edge from now on.
        if (danmaku.time < 0) danmaku.time = now();
        danmakus.add(danmaku);
    }

    public synchronized List<Danmaku> getDanmakus() {
        return new ArrayList<>(danmakus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    private synchronized void drawFrame() {
        if (!isAvailable() || getVisibility() != VISIBLE) return;
        Canvas canvas = lockCanvas();
        if (canvas == null) return;
        // CLEAR wipes the previous frame to full transparency so the video shows through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        long t = now();
        float rowHeight = paint.getTextSize() * 1.5f;
        for (int i = 0; i < danmakus.size(); i++) {
            Danmaku d = danmakus.get(i);
            long age = t - d.time;
            if (age < 0 || age > DURATION) continue;
            float textWidth = paint.measureText(d.text);
            // Moves from x = width at age 0 to x = -textWidth at age DURATION; with width 1000,
            // text 200 and age 2500, x = 1000 - 1200 * 0.5 = 400.
            float x = getWidth() - (getWidth() + textWidth) * age / DURATION;
            paint.setColor(d.color);
            // The row comes from the list index, not from time: index 7 with ROWS 5 uses row 2,
            // whose baseline is 3 row heights down.
            canvas.drawText(d.text, x, rowHeight * (1 + i % ROWS), paint);
        }
        unlockCanvasAndPost(canvas);
    }
}
