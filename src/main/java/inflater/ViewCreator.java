package inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Creates the skinnable view for a layout tag, or returns null when it does not handle the tag.
 */
public interface ViewCreator {
    View createView(Context context, String name, AttributeSet attrs);
}
