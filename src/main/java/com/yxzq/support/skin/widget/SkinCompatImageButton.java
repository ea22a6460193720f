/*
 * An image button that hands its inflation attributes and later background changes to a
 * SkinViewHelper, which applySkin asks to restyle the view.
 */
package com.yxzq.support.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

/**
 * A AppCompatImageButton whose background is resolved again when the skin changes.
 */
public class SkinCompatImageButton extends AppCompatImageButton implements Skinnable {
    /**
     * Created only after the superclass constructor returns, so it is null during that
     * constructor.
     */
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinCompatImageButton(Context context) {
        this(context, null);
    }

    public SkinCompatImageButton(Context context, AttributeSet attrs) {
        // Falls back to the theme's imageButtonStyle, as the plain AppCompatImageButton does.
        this(context, attrs, androidx.appcompat.R.attr.imageButtonStyle);
    }

    public SkinCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the helper the same attributes and default style the view was built with.
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The view applies the resource first; the helper hears of the new id only afterwards.
        super.setBackgroundResource(resId);
        // Null when reached from super's constructor, before the field initializer has run.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
