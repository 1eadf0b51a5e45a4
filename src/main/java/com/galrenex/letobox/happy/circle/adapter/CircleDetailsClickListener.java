/*
 * Callback contract for circle detail list events: a post tap, a checkbox state change and an
 * image tap, each reported with its list position.
 */
package com.galrenex.letobox.happy.circle.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.galrenex.letobox.happy.circle.bean.CircleTieZiListResponse;

public interface CircleDetailsClickListener {
    public void onClick(int pos, CircleTieZiListResponse bean);

    /**
     * checked is the new state of the checkbox.
     */
    public void onCheckBox(boolean checked, CheckBox checkbox, int pos, int blankBoxPos);

    /**
     * Hands over the tapped ImageView itself, plus its position indices and the post bean.
     */
    public void onShowCircle(ImageView imageView, int pos, int imgPos, int i, CircleTieZiListResponse bean);
}
