/*
 * On each draw, paints a filled disc in the background colour, then the full ring in its track
 * colour, then the progress arc over it, all centred in the view. Every setter stores its value
 * and calls invalidate, so a change shows on the next draw.
 */
package com.vallavan.lib.leto.mgc.coin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress / total (1000 unless set).
 */
public class ProgressView extends View {
    /**
     * Shared by all three draws. Style, width and colour are set again before each one, so the
     * order of those calls matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * backgroundColor defaults to 0, which is fully transparent, so the disc is invisible unless a
     * colour is set.
     */
    private int ringBgColor = 0x80000000, ringColor = 0xFFF7453C, backgroundColor;
    private int radius, ringWidth = 8;
    private int totalProgress = 1000, progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRingBgColor(int color) {
        ringBgColor = color;
        invalidate();
    }

    public void setRingColor(int color) {
        ringColor = color;
        invalidate();
    }

    public void setBackgroudColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRingWidth(int width) {
        ringWidth = width;
        invalidate();
    }

    public void setTotalProgress(int total) {
        totalProgress = total;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100×80 view with an 8px ring, the fitted radius is min(50, 40) − 4 = 36, so the
        // stroke's outer edge touches the shorter side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Without a radius set, the ring fits the view.
        int radius = this.radius > 0 ? this.radius : (int) (Math.min(cx, cy) - ringWidth / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringBgColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(ringColor);
        // The sweep grows clockwise from −90°, the top: progress 250 of 1000 draws 90°. Math.max
        // stops a total of 0 from dividing by zero.
        canvas.drawArc(oval, -90, 360f * progress / Math.max(1, totalProgress), false, paint);
    }
}
