/*
 * A text field with no behaviour of its own; each constructor passes its arguments straight on to
 * the skinnable EditText.
 */
package com.yxzq.support.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yxzq.support.skin.widget.SkinCompatEditText;

/**
 * The app's text field: a skinnable EditText.
 */
public class SupportEditText extends SkinCompatEditText {
    /**
     * Goes through SkinCompatEditText's chain, which fills in a null AttributeSet and the
     * editTextStyle default.
     */
    public SupportEditText(Context context) {
        super(context);
    }

    public SupportEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
