/*
 * A text view with no behaviour of its own; each constructor passes its arguments straight on to
 * the skinnable TextView.
 */
package com.yxzq.support.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yxzq.support.skin.widget.SkinCompatTextView;

/**
 * The app's text view: a skinnable TextView.
 */
public class SupportTextView extends SkinCompatTextView {
    /**
     * Inflation from layouts with or without a default style reaches the matching parent
     * constructor.
     */
    public SupportTextView(Context context) {
        super(context);
    }

    public SupportTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
