/*
 * A constraint layout that hands its inflation attributes and later background changes to a
 * SkinViewHelper, which applySkin asks to restyle the view.
 */
package com.yxzq.support.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

/**
 * A ConstraintLayout whose background is resolved again when the skin changes.
 */
public class SkinCompatConstraintLayout extends ConstraintLayout implements Skinnable {
    /**
     * Created only after the superclass constructor returns, so it is null during that
     * constructor.
     */
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinCompatConstraintLayout(Context context) {
        this(context, null);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        // 0 means no default style attribute is looked up in the theme.
        this(context, attrs, 0);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
