package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The row of choices under a page's title (e.g. chart or list): one choice checked at a time,
 * side by side.
 */
public class TitleRadioGroup extends RadioGroup {

    public TitleRadioGroup(Context context) {
        this(context, null);
    }

    public TitleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
