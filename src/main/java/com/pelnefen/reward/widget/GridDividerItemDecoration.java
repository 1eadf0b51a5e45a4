/*
 * Gives each child offsets worked out from its adapter position and the grid's span count, so
 * every column loses the same width while the gaps between cells stay equal.
 */
package com.pelnefen.reward.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: horizontal space between columns, vertical space between rows (pixels).
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A non-grid layout manager counts as one column, so left and right both come to 0.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left and right split the horizontal space so each cell gives up the same total. With 3
        // spans and 30px, the columns get 0/20, 10/10 and 20/0, and each gap is 30.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Positions below spanCount form the first row and get no top space.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
