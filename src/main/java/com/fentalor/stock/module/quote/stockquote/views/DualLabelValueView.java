/*
 * Row of two label/value text pairs whose setters ignore null text, so the text already shown
 * stays in place.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.widget.FrameLayout;
import android.widget.TextView;

public class DualLabelValueView extends FrameLayout {
    private TextView labelLeftView;
    private TextView valueLeftView;
    private TextView labelRightView;
    private TextView valueRightView;


    public void setLabelLeftText(String labelLeftText) {
        // A null label keeps the earlier text rather than clearing it; an empty string does clear
        // it.
        if (labelLeftText == null) return;
        labelLeftView.setText(labelLeftText);
    }


    public void setLabelRightText(String labelRightText) {
        if (labelRightText == null) return;
        labelRightView.setText(labelRightText);
    }

    public void setValueLeftText(String rightTopText) {
        if (rightTopText == null) return;
        valueLeftView.setText(rightTopText);
    }

    public void setValueRightText(String rightBotText) {
        if (rightBotText == null) return;
        valueRightView.setText(rightBotText);
    }


    public static int getItemCount() {
        // Fixed at 2, matching the left and right pairs.
        return 2;
    }

    protected DualLabelValueView() {
        super(null);
    }
}
