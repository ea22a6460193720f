/*
 * Text view that styles itself in code with white 14sp text, an indicator background drawable and
 * equal padding on all sides.
 */
package com.fentalor.stock.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;

import app.util.UiUtil;

public class NumberIndicator extends AppCompatTextView {
public NumberIndicator(Context context) {
    // Both shorter constructors chain to the three-argument one, so the style is applied once
    // whichever is used.
    this(context, null);
}

public NumberIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
}

public NumberIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyTextStyle();
}

private void applyTextStyle() {
    // Runs after super has read any XML attributes, so these values replace a layout's color,
    // size, background and padding.
    setTextColor(Color.WHITE);
    setTextSize(14.0F);
    setBackgroundResource(R.drawable.text_indicator_bg);
    int padding = UiUtil.dpToPx(5.0F);
    setPadding(padding, padding, padding, padding);
}
}
