/*
 * Builds a row of equal-width, non-cyclic wheels from a list of string columns and reports their
 * state as positions. setColumns replaces every column and tags each wheel with its column number,
 * so that its change listener can report the column and the new index to the registered
 * ValueChangeListener. setColumnData later swaps one column's data, and getValue collects the
 * current positions in column order.
 */
package com.pelnefen.app.engine.ui.component.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelnefen.app.engine.ui.component.picker.base.PickerView;
import com.pelnefen.app.engine.ui.component.picker.base.SinglePicker;
import com.galrenex.leto.game.base.utils.DensityUtil;

import java.util.List;

import org.json.JSONArray;

public class MultiPickerView extends PickerView<JSONArray> {

    /**
     * May be null; it is read at each change, so it can be set before or after setColumns.
     */
    private ValueChangeListener changeListener;

    public MultiPickerView(Context context) {
        super(context);
    }

    public MultiPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JSONArray getValue() {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < getChildCount(); i++) {
            // Positions from getCurrent go in, not item text.
            ret.put(((SinglePicker) getChildAt(i)).getCurrent());
        }
        return ret;
    }

    public void setMultiPickerChangeListener(ValueChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setColumns(List<List<String>> columns, List<Integer> columnValues) {
        // Null input or a size mismatch leaves the existing columns untouched.
        if (columns == null || columnValues == null || columns.size() != columnValues.size()) return;

        removeAllViews();

        for (int i = 0; i < columns.size(); i++) {
            final SinglePicker picker = new SinglePicker(getContext());
            picker.setTag(i);
            picker.setCyclic(false);
            picker.setData(columns.get(i));
            picker.setCurrent(columnValues.get(i));
            if (background != null) {
                picker.setBackground(background);
            }
            picker.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
                @Override
                public void onValueChanged(int index) {
                    if (changeListener != null) {
                        changeListener.onValueChanged((int) picker.getTag(), index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, so three columns each get a third,
            // at a fixed 150 dp height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(getContext(), 150));
            layoutParams.weight = 1;
            int margin = DensityUtil.dip2px(getContext(), 2);
            layoutParams.setMargins(margin, margin, margin, margin);
            addView(picker, layoutParams);
        }
    }

    /**
     * column is the child index assigned in setColumns; outside the built columns, getChildAt
     * returns null and picker fails on use.
     */
    public void setColumnData(int column, List<String> data, int current) {
        final SinglePicker picker = (SinglePicker) getChildAt(column);
        picker.setData(data);
        picker.setCurrent(current);
    }

    public interface ValueChangeListener {
        void onValueChanged(int column, int value);
    }
}
