/*
 * Sets the gaps around each cell of a grid list. Outer columns get the edge on their outer side
 * and half the spacing inside. The first row gets the edge above it, and later rows get the
 * spacing.
 */
package com.torbedor.shortplay.player.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps for a grid of spanCount columns: spacing between rows and columns, edge around the grid
 * (pixels).
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final float mSpacing;
    private final float mEdge;

    public ItemDecoration(int spanCount, Float spacing, float edge) {
        // A span count below 1 becomes 1, so the modulo below never divides by zero.
        mSpanCount = Math.max(spanCount, 1);
        mSpacing = spacing == null ? 0f : spacing;
        mEdge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // With 3 columns, position 4 is column 1, so left and right are spacing/2, and since 4 >=
        // 3 its top is the spacing. With one column, column 0 is both first and last and gets the
        // edge on both sides.
        int column = position % mSpanCount;
        outRect.left = Math.round(column == 0 ? mEdge : mSpacing / 2);
        outRect.right = Math.round(column == mSpanCount - 1 ? mEdge : mSpacing / 2);
        outRect.top = Math.round(position < mSpanCount ? mEdge : mSpacing);
        outRect.bottom = 0;
    }
}
