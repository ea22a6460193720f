/*
 * Builds a horizontal settings row in code. A label takes the free width on the left, and a
 * SwitchCompat sits centred inside a FrameLayout on the right. The switch's own listener forwards
 * every change to the listener field. Because of that, setOpen can silence the callback by
 * clearing the field for the length of one setChecked call. The styling setters take resource ids
 * and resolve them to colours or pixel sizes before applying them.
 */
package com.fentalor.stock.module.quote.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

/**
 * One settings row: an indicator name on the left and an on/off switch on the right. setOpen
 * changes the switch without telling the listener.
 */
public class IndicatorSwitchView extends LinearLayout {
    private final TextView indicatorText;
    private final FrameLayout switchLayout;
    private final SwitchCompat switchView;
    private CompoundButton.OnCheckedChangeListener listener;

    public IndicatorSwitchView(Context context) {
        this(context, null);
    }

    public IndicatorSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        indicatorText = new TextView(context);
        // Zero width with weight 1 lets the label fill whatever width the switch wrapper leaves.
        addView(indicatorText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        switchLayout = new FrameLayout(context);
        switchView = new SwitchCompat(context);
        switchLayout.addView(switchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The wrapper matches the row's height, so its CENTER gravity centres the switch
        // vertically in the row.
        addView(switchLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The null check here is what lets setOpen mute callbacks by setting the field to null.
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onCheckedChanged(button, isChecked);
            }
        });
    }

    public View getSwitchLayout() {
        return switchLayout;
    }

    public void setOpen(boolean open) {
        // setChecked fires its listener synchronously, so restoring the saved listener straight
        // afterwards suppresses exactly this one change.
        CompoundButton.OnCheckedChangeListener current = listener;
        listener = null;
        switchView.setChecked(open);
        listener = current;
    }

    public boolean isOpen() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorText(CharSequence text) {
        indicatorText.setText(text);
    }

    public void setIndicatorTextColor(int colorRes) {
        indicatorText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setIndicatorTextSize(int dimenRes) {
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    /**
     * Changes the height of this whole row's layout params, not of the switch wrapper. A row with
     * no params yet gets new MATCH_PARENT-width params. The float is truncated, so 44.7f becomes
     * 44.
     */
    public void setIndicatorSwitchLayoutHeight(float height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        }
        params.height = (int) height;
        setLayoutParams(params);
    }
}
