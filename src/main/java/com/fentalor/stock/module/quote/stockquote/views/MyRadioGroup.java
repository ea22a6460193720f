package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Row of buttons (CompoundButtons, added in code) of which at most one is checked, known by
 * position. With the radio box enabled a tap on the checked button unchecks it (position -1).
 * A tap reports (old position, new position); setCheckedPos does not report.
 */
public class MyRadioGroup extends LinearLayout {
    private int checkedPos = -1;
    private boolean radioBoxEnable;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int oldPosition, int newPosition);
    }

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadioBoxEnable(boolean enable) {
        radioBoxEnable = enable;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public int getCurrentCheckedPosition() {
        return checkedPos;
    }

    public void setCheckedPos(int position) {
        checkedPos = position;
        refresh();
    }

    /** The buttons were rebuilt: nothing is checked. */
    public void resetButtons() {
        setCheckedPos(-1);
    }

    /** Shows the checked position on the current buttons. */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(i == checkedPos);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> onChildClicked(indexOfChild(v)));
    }

    private void onChildClicked(int position) {
        int old = checkedPos;
        if (position == checkedPos) {
            if (!radioBoxEnable) {
                refresh();
                return;
            }
            position = -1;
        }
        setCheckedPos(position);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(old, position);
        }
    }
}
