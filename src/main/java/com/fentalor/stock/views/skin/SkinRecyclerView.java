/*
 * Makes a RecyclerView follow the skin: the constructor passes its XML attributes to a
 * SkinViewHelper, applySkin forwards to that helper, and setBackgroundResource also reports each
 * resource to it.
 */
package com.fentalor.stock.views.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import androidx.recyclerview.widget.RecyclerView;

import skin.Skinnable;
import skinhelper.SkinViewHelper;

/**
 * A RecyclerView whose background follows the current skin, the way app/skin's widgets do.
 */
public class SkinRecyclerView extends RecyclerView implements Skinnable {
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinRecyclerView(Context context, AttributeSet attrs) {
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
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // skinHelper is still null while the superclass constructor runs, since field initializers
        // run only after it returns; a background set from there skips the helper.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }
}
