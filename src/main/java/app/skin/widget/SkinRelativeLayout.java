/*
 * A RelativeLayout that follows the app skin, wired to its helper like SkinFrameLayout: attributes
 * are read at construction, re-applied by applySkin, and background ids are reported from
 * setBackgroundResource.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

public class SkinRelativeLayout extends RelativeLayout implements Skinnable {
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        super.setBackgroundResource(resId);
        // The field is assigned only after the super constructor returns, so a call made from
        // inside it finds skinHelper null.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
