/*
 * Lets a RadioGroup follow skin switches through a SkinViewHelper, which reads the layout
 * attributes at construction and hears of skin changes and of backgrounds set in code.
 */
package com.yxzq.support.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

/**
 * A RadioGroup whose background is resolved again when the skin changes.
 */
public class SkinCompatRadioGroup extends RadioGroup implements Skinnable {
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinCompatRadioGroup(Context context) {
        this(context, null);
    }

    public SkinCompatRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super returns, once the field initializer has set skinHelper; 0 is passed as
        // the default style attribute because this constructor receives none.
        skinHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
