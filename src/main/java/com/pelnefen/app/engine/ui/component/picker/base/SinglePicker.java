/*
 * Draws one scrolling column of strings and turns vertical drags into a new selected index. A drag
 * shifts all drawn items by the finger's offset; on release the distance is rounded to whole item
 * heights and passed to setCurrent, which clamps or wraps the index and tells the listener only
 * when it changed. setSelected is the silent path for code that sets the value.
 */
package com.pelnefen.app.engine.ui.component.picker.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galrenex.leto.game.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel column: the selected item sits in the middle, two neighbours show above and below.
 * Dragging moves the wheel; on release it settles on the nearest item and reports its index.
 */
public class SinglePicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> data = new ArrayList<>();
    /**
     * A valid index into data once clamped, and 0 while data is empty.
     */
    private int current = 0;
    private boolean cyclic = false;
    private SinglePickerListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    /**
     * Vertical shift of the drawn items during a drag; 0 outside one.
     */
    private float offset;

    public SinglePicker(Context context) {
        this(context, null);
    }

    public SinglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dip2px(context, 18));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) data.addAll(items);
        // Keeps the old selection where it still fits; index 7 becomes 4 when five items arrive.
        current = clamp(current);
        invalidate();
    }

    /**
     * Selects the item and reports it to the listener when the selection changed.
     */
    public void setCurrent(int index) {
        int old = current;
        setSelected(index);
        if (old != current && listener != null) {
            listener.onValueChanged(current);
        }
    }

    /**
     * Selects the item without reporting it; out-of-range indexes are clamped.
     */
    public void setSelected(int index) {
        current = clamp(index);
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    /**
     * The selected item's text, or "" when the column is empty.
     */
    public String getSelectedValue() {
        return data.isEmpty() ? "" : data.get(current);
    }

    public void setSinglePickerListener(SinglePickerListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        if (data.isEmpty()) return 0;
        // Wraps both ways: with 5 items, -1 becomes 4 and 6 becomes 1.
        if (cyclic) return ((index % data.size()) + data.size()) % data.size();
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    private float itemHeight() {
        // Five rows share the view's height, so 500 px gives 100 px per row; before layout a row
        // is twice the text size.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : paint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down moves to earlier items: 250 px down with 100 px rows rounds 2.5 to
                // 3, so the index drops by 3. ACTION_CANCEL settles the same way as a release.
                int steps = Math.round((event.getY() - downY) / itemHeight());
                offset = 0;
                setCurrent(current - steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f + offset;
        // Runs i from -3 to 3, one row beyond each visible edge, so rows sliding in during a drag
        // are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            // Non-cyclic columns leave blank rows past either end.
            if (cyclic) index = clamp(index);
            else if (index < 0 || index >= data.size()) continue;
            // Only the centred row at rest is black; while dragging every row is grey.
            paint.setColor(i == 0 && offset == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on its row line.
            canvas.drawText(data.get(index), getWidth() / 2f, centerY + i * h - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    public interface SinglePickerListener {
        void onValueChanged(int index);
    }
}
