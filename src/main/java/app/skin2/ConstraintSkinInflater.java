/*
 * Maps the fully qualified ConstraintLayout tag to its skin-aware subclass and returns null for
 * every other tag, so callers must treat null as not handled.
 */
package app.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yxzq.support.skin.widget.SkinCompatConstraintLayout;

import inflater.ViewCreator;

public class ConstraintSkinInflater implements ViewCreator {
    public ConstraintSkinInflater() {
    }

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch(name) {
            case "androidx.constraintlayout.widget.ConstraintLayout":
                return new SkinCompatConstraintLayout(context, attrs);
            default:
                return null;
        }
    }
}
