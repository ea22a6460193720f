/*
 * Records the background resource id from the layout or from setBackgroundResource, and reapplies
 * it on every applySkin so the background is resolved again from the current skin. A colour
 * resource is set as a plain colour and anything else as a drawable.
 */
package skinhelper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import rescompat.ResCompat;

/**
 * Keeps the background resource of a view so that applySkin can load it again from the current
 * skin.
 */
public class SkinViewHelper {
    private final View view;
    private int backgroundResId;

    public SkinViewHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // defStyleRes is 0, so only the style attribute, the theme and the XML attributes supply
        // the background.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        // An id of 0 is recorded as is, and later applySkin calls then leave the background alone.
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        if (backgroundResId == 0) return;
        // The resource type name tells the two kinds apart: for example, a color id gives "color",
        // and a drawable id gives "drawable".
        String type = view.getResources().getResourceTypeName(backgroundResId);
        if ("color".equals(type)) {
            view.setBackgroundColor(ResCompat.getColor(view.getContext(), backgroundResId));
        } else {
            view.setBackground(ResCompat.getDrawable(view.getContext(), backgroundResId));
        }
    }
}
