/*
 * Creates skinnable subclasses of the app bar and coordinator layouts. Each owns a SkinViewHelper:
 * the constructor hands it the layout attributes, applySkin asks it to reapply the skin, and
 * setBackgroundResource reports backgrounds set by resource id to it, so the helper keeps track of
 * them.
 */
package app.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import inflater.ViewCreator;
import skin.Skinnable;
import skinhelper.SkinViewHelper;

/**
 * Replaces the material containers the layouts use (app bar, coordinator) by versions whose
 * background follows the skin. Every other tag yields null.
 */
public class MaterialSkinInflater implements ViewCreator {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "com.google.android.material.appbar.AppBarLayout":
                return new SkinAppBarLayout(context, attrs);
            case "androidx.coordinatorlayout.widget.CoordinatorLayout":
                return new SkinCoordinatorLayout(context, attrs);
            default:
                return null;
        }
    }

    static class SkinAppBarLayout extends AppBarLayout implements Skinnable {
        private SkinViewHelper skinHelper = new SkinViewHelper(this);

        SkinAppBarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            // This runs only after super returns, because the helper field is assigned only then.
            skinHelper.loadFromAttributes(attrs, 0);
        }

        @Override
        public void applySkin() {
            skinHelper.applySkin();
        }

        @Override
        public void setBackgroundResource(int resId) {
            // Super runs first, so the background still changes while the helper is null.
            super.setBackgroundResource(resId);
            // Null when reached from super's constructor, before the field initializer has run.
            if (skinHelper != null) {
                skinHelper.onSetBackgroundResource(resId);
            }
        }
    }

    static class SkinCoordinatorLayout extends CoordinatorLayout implements Skinnable {
        private SkinViewHelper skinHelper = new SkinViewHelper(this);

        SkinCoordinatorLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The order is the same as in SkinAppBarLayout: attributes go to the helper only once
            // super has returned.
            skinHelper.loadFromAttributes(attrs, 0);
        }

        @Override
        public void applySkin() {
            skinHelper.applySkin();
        }

        @Override
        public void setBackgroundResource(int resId) {
            super.setBackgroundResource(resId);
            // The null check has the same reason as in SkinAppBarLayout: a call from
            // CoordinatorLayout's constructor would come before the field initializer.
            if (skinHelper != null) {
                skinHelper.onSetBackgroundResource(resId);
            }
        }
    }
}
