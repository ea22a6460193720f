/*
 * Stops a fling from carrying into the app bar once a nested scroll becomes non-touch. The
 * attribute constructor creates an OverScroller and stores it by reflection in the field named
 * mScroller two classes up the hierarchy, so that field and this class share one scroller. On each
 * non-touch pre-scroll, onNestedPreScroll aborts that scroller if it is still running. At offset
 * zero it also ends the target's non-touch nested scroll, then hands off to the base behavior.
 */
package com.fentalor.stock.module.information.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixBounceBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    /**
     * Only the attribute constructor calls initScroller, so a behavior built this way starts with
     * no scroller.
     */
    public FixBounceBehavior() {
    }

    /**
     * 反射设置mScroller
     */
    private void initScroller(Context context) {
        // Guards against creating a second scroller and re-running the reflective write.
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);
        try {
            // Walks two superclasses up from the runtime class. If the field is absent or
            // inaccessible, the exception is swallowed and the scroller stays referenced only
            // here.
            Field scrollerField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public FixBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        /**
         * 在NestedPreScroll里提前判断并终止fling
         */
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // computeScrollOffset returns true while the scroller still has animation left, and
            // only then is there anything to abort.
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            // With a top-and-bottom offset of zero the bar is at its resting position, so the
            // non-touch (fling) nested scroll on the target is stopped outright.
            if(this.getTopAndBottomOffset() == 0){
                ViewCompat.stopNestedScroll(target,type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }
}
