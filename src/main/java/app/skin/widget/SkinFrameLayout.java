/*
 * A FrameLayout that follows the app skin: its helper reads skin attributes in the constructor,
 * applySkin has the helper re-apply them, and setBackgroundResource passes each new background id
 * to the helper after the platform sets it.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

public class SkinFrameLayout extends FrameLayout implements Skinnable {
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
