/*
 * A ScrollView that follows the app skin: its helper loads skin attributes when constructed,
 * applySkin re-applies them, and setBackgroundResource tells the helper the new drawable id.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

public class SkinScrollView extends ScrollView implements Skinnable {
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinScrollView(Context context, AttributeSet attrs) {
        // With defStyleAttr 0, no theme attribute supplies default values for this view.
        this(context, attrs, 0);
    }

    public SkinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
