package com.galrenex.letobox.happy.circle.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.galrenex.letobox.happy.circle.bean.CircleTieZiListResponse;

/**
 * Callbacks from circle post rows; pos is the row position, and bean is that row's post.
 */
public interface CircleDetailsClickListener {
    public void onClick(int pos, CircleTieZiListResponse bean);

    /**
     * b is the new checked state of checkbox.
     */
    public void onCheckBox(boolean b, CheckBox checkbox, int pos, int blankBoxPos);

    public void onShowCircle(ImageView v, int pos, int imgPos, int i, CircleTieZiListResponse bean);
}
