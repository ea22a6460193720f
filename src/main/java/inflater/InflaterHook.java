package inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lets a module wrap the context a view is inflated with; null keeps the context as it is.
 */
public interface InflaterHook {
    Context wrapContext(Context context, View parent, AttributeSet attrs);
}
