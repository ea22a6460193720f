/*
 * Draws a fixed column of 27 index labels along the view's right edge and turns touches into label
 * selections. onTouchEvent maps the finger's y position to a row through rowHeight, stores it in
 * selected, and redraws and notifies the listener only when the row changes. onDraw reads selected
 * to make that one label larger, bold, recoloured and shifted left. A selected value of -1 means
 * no label is chosen, and it is restored when the finger lifts or the gesture is cancelled.
 */
package com.fentalor.stock.views.siderbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

/**
 * A column of index letters (A to Z and #) along the right edge; touching or dragging over it
 * reports the letter under the finger, which is drawn larger and highlighted.
 */
public class WaveSideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float columnWidth;
    private final int normalColor;
    private final int selectedColor;
    private OnSelectIndexItemListener listener;
    /**
     * -1 matches no row in onDraw, so every label draws in the normal style.
     */
    private int selected = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp and 24dp are converted to pixels once here, so later font or density changes are
        // not picked up.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        normalColor = ContextCompat.getColor(context, R.color.textColorSecondary);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * The height is split evenly across all labels; for example, a 540px-tall view gives 20px
     * rows.
     */
    private float rowHeight() {
        return getHeight() / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre of the rightmost columnWidth strip, so the labels stay right-aligned whatever the
        // view's width.
        float x = getWidth() - columnWidth / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? selectedColor : normalColor);
            paint.setTextSize(isSelected ? textSize * 1.6f : textSize);
            paint.setFakeBoldText(isSelected);
            // The baseline is the row centre plus a third of the text size, which roughly centres
            // the glyph in its row. The selected label moves half a column left so its larger text
            // sits beside the column.
            canvas.drawText(LETTERS[i], isSelected ? x - columnWidth / 2 : x, rowHeight() * (i + 0.5f) + textSize / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A down touch left of the column is refused, so that gesture passes to other views. Once
        // a down has been accepted, later moves anywhere in the view still select.
        if (action == MotionEvent.ACTION_DOWN && event.getX() < getWidth() - columnWidth) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        // For a 540px view with 20px rows, y = 105 gives 5.25, so row 5 ("F"). y values above the
        // top or below the bottom clamp to the first or last label.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / rowHeight())));
        // Dragging within one row reports its label only once.
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onSelectIndexItem(LETTERS[index]);
            }
        }
        return true;
    }
}
