/*
 * Reads the two ProgressBar drawable resource ids from the layout attributes, applies them at
 * once, and keeps them so that a later applySkin call can load them again from the current skin.
 * loadFromAttributes is expected first; before it, both ids are 0 and applySkin changes nothing.
 */
package skinhelper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import rescompat.ResCompat;

/**
 * Keeps the progress and indeterminate drawables of a ProgressBar so that applySkin can load them
 * again from the current skin.
 */
public class SkinProgressHelper {
    /**
     * The order sets the TypedArray indexes: 0 is the indeterminate drawable, 1 the progress
     * drawable.
     */
    private static final int[] ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    private final ProgressBar view;
    private int indeterminateResId;
    private int progressResId;

    public SkinProgressHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            // getResourceId gives 0 when the attribute is absent or not a resource reference, and
            // applySkin then leaves that drawable as the widget set it.
            indeterminateResId = a.getResourceId(0, 0);
            progressResId = a.getResourceId(1, 0);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading fails.
            a.recycle();
        }
        applySkin();
    }

    public void applySkin() {
        if (indeterminateResId != 0) {
            view.setIndeterminateDrawable(ResCompat.getDrawable(view.getContext(), indeterminateResId));
        }
        if (progressResId != 0) {
            view.setProgressDrawable(ResCompat.getDrawable(view.getContext(), progressResId));
        }
    }
}
