/*
 * Builder collects colour, height and margins, and build passes them to the private constructor,
 * which copies them into final fields. getItemOffsets and onDraw both ask isLast, so a row that
 * gets no space also gets no line. The line is drawn below the row, so this suits vertical lists
 * only.
 */
package com.fentalor.stock.views.itemdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

/**
 * A line below each row of a vertical list, except the last: size px high, inset by the start and
 * end margins. Built with {@link Builder}; by default 1 px in the app's divider colour.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int marginStart;
    private final int marginEnd;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginStart = builder.marginStart;
        marginEnd = builder.marginEnd;
    }

    /**
     * True when there is no adapter, when the view has no adapter position (e.g. while it is being
     * removed), or when it holds the last item. With 4 items, rows 0 to 2 get a line and row 3
     * gets none.
     */
    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Left and right are the same for every row, so they are worked out once before the loop.
        int left = parent.getPaddingLeft() + marginStart;
        int right = parent.getWidth() - parent.getPaddingRight() - marginEnd;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Adding translationY keeps the line under a row while an item animation moves it.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * 1 px unless size is called.
         */
        private int size = 1;
        private int marginStart;
        private int marginEnd;

        public Builder(Context context) {
            this.context = context;
            // The default is read here, so a later call to color or colorResId replaces it.
            this.color = ContextCompat.getColor(context, R.color.dividerColor);
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorResId) {
            return color(ContextCompat.getColor(context, colorResId));
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /**
         * Sets the same start and end inset.
         */
        public Builder margin(int margin) {
            return margin(margin, margin);
        }

        public Builder margin(int start, int end) {
            this.marginStart = start;
            this.marginEnd = end;
            return this;
        }

        /**
         * Changes only the start inset; the end inset keeps its value.
         */
        public Builder marginStart(int marginStart) {
            this.marginStart = marginStart;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
