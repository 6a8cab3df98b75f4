package com.torbedor.shortplay.player.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Centres each item of a grid of spanCount columns in its cell: an item is itemWidth wide and
 * the rest of the cell is shared out left and right; rows are as far apart.
 */
public class SelectionsItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mItemWidth;

    public SelectionsItemDecoration(int spanCount, int itemWidth) {
        mSpanCount = spanCount;
        mItemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || mSpanCount <= 0) {
            return;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int cell = width / mSpanCount;
        int side = Math.max(0, (cell - mItemWidth) / 2);
        outRect.left = side;
        outRect.right = side;
        outRect.top = position < mSpanCount ? side : 0;
        outRect.bottom = side;
    }
}
