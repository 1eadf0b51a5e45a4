package com.galrenex.leto.game.base.view.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (pixels) between the cells of a grid of spanCount columns laid out in the given
 * orientation (RecyclerView.VERTICAL: rows of columns); with includeEdge the grid's outer edges get
 * the spacing too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int orientation;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int orientation, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.orientation = orientation;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 4 with spanCount 3 is column 1.
        int column = position % spanCount;
        int start;
        int end;
        int top;
        int bottom = 0;
        if (includeEdge) {
            // For spacing 30 and 3 columns: columns 0, 1, 2 get start 30, 20, 10 and end 10, 20,
            // 30. Every gap and both edges are 30.
            start = spacing - column * spacing / spanCount;
            end = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing. Every row gets bottom spacing, so the gaps
            // between rows equal spacing.
            top = position < spanCount ? spacing : 0;
            bottom = spacing;
        } else {
            // For spacing 30 and 3 columns: starts are 0, 10, 20 and ends are 20, 10, 0. The inner
            // gaps are 30 and the edges 0.
            start = column * spacing / spanCount;
            end = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get top spacing and bottom stays 0, so the outer edges stay
            // flush.
            top = position >= spanCount ? spacing : 0;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(start, top, end, bottom);
        } else {
            // Horizontal grids swap the axes: spans run down, and row spacing goes left and right.
            outRect.set(top, start, bottom, end);
        }
    }
}
