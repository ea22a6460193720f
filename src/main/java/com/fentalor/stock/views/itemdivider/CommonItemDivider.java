/*
 * Reserves a gap after each row in getItemOffsets and paints that same gap in onDraw. Both size it
 * through sizeAfter, so the space and the paint always agree.
 */
package com.fentalor.stock.views.itemdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid gap of one colour after each row: below the rows of a vertical list, to the right of
 * those of a horizontal one. Either every gap has the same size, or sizes[i] is the gap after row
 * i (rows past the array get none).
 */
public class CommonItemDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    /**
     * When not null, this replaces size.
     */
    private final int[] sizes;
    private final Paint paint = new Paint();

    public CommonItemDivider(Context context, int orientation, int size, int color) {
        this(orientation, size, null, color);
    }

    public CommonItemDivider(Context context, int orientation, int[] sizes, int color) {
        this(orientation, 0, sizes, color);
    }

    private CommonItemDivider(int orientation, int size, int[] sizes, int color) {
        this.orientation = orientation;
        this.size = size;
        this.sizes = sizes;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * With sizes {4, 0, 8}, row 0 gets 4 px and row 2 gets 8 px, while row 1 and row 3 onward get
     * none; position -1 (RecyclerView.NO_POSITION) also gets none. Without an array every row,
     * whatever its position, gets size.
     */
    private int sizeAfter(int position) {
        if (sizes == null) {
            return size;
        }
        return position >= 0 && position < sizes.length ? sizes[position] : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = sizeAfter(parent.getChildAdapterPosition(view));
        // Any orientation other than VERTICAL is handled as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, gap);
        } else {
            outRect.set(0, 0, gap, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int gap = sizeAfter(parent.getChildAdapterPosition(child));
            // Rows with no gap are skipped, so nothing is painted over the next row.
            if (gap <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The gap starts past the row's bottom margin and spans the list's width inside
                // its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + gap, paint);
            } else {
                // The gap starts past the row's right margin and spans the list's height inside
                // its padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + gap, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
