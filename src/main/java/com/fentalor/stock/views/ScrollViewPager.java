/*
 * A ViewPager whose swipe paging depends on a flag and which joins skinning through
 * SkinViewHelper. With the flag off, it neither intercepts nor handles touches, leaving them to
 * its children and parents. The flag starts off, so paging by touch needs setScroll(true).
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import skin.Skinnable;

import skinhelper.SkinViewHelper;

public class ScrollViewPager extends ViewPager implements Skinnable {

    /**
     * Defaults to false, so touch paging is off until setScroll(true) is called.
     */
    private boolean scrollEnabled;

    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public ScrollViewPager(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            // Returning false lets the child pages receive the whole gesture.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // skinHelper is still null if this runs from the superclass constructor, because field
        // initializers run only after super() returns.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resid);
        }
    }

    public void setScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }
}
