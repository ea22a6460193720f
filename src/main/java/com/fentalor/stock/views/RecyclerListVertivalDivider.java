/*
 * An item decoration for items laid out side by side: it reserves dividerWidth pixels to the right
 * of each item and paints that gap as a vertical strip. The strip spans the parent's height inside
 * its top and bottom padding. It is drawn before the items, with the divider drawable, the paint
 * or both, whichever is non-null.
 */
package com.fentalor.stock.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerListVertivalDivider extends RecyclerView.ItemDecoration {

    private static int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private Paint paint;
    private int dividerWidth;

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        // Only the children currently attached to the parent are visited, so strips are drawn only
        // beside items on screen.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin, which is where the gap from
            // getItemOffsets lies.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces any offsets from super, so dividerWidth is reserved only to the right of each item.
        outRect.set(0, 0, dividerWidth, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }
}
