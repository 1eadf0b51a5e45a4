/*
 * Presents one cyclic wheel of strings whose value is the selected string. onFinishInflate finds
 * the wheel in the inflated layout by resource name and applies the inherited background if one is
 * set, and setItemsAndCurrent then fills the wheel with items and a starting index.
 */
package com.pelnefen.app.engine.ui.component.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelnefen.app.engine.ui.component.picker.base.PickerView;
import com.pelnefen.app.engine.ui.component.picker.base.SinglePicker;
import com.galrenex.leto.game.base.utils.MResource;

import java.util.List;

public class CustomPickerView extends PickerView<String> {

    private SinglePicker picker = null;

    public CustomPickerView(Context context) {
        super(context);
    }

    public CustomPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public String getValue() {
        // Until inflation has bound the wheel, the value is the empty string, not null.
        return picker != null ? picker.getSelectedValue() : "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        picker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_single_picker"));
        if (background != null) {
            picker.setBackground(background);
        }
    }

    /**
     * Needs onFinishInflate to have run first, since picker is null until then.
     */
    public void setItemsAndCurrent(List<String> items, int defaultIndex) {
        picker.setCyclic(true);
        picker.setData(items);
        picker.setCurrent(defaultIndex);
    }
}
