package scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollHelper {
    private ScrollHelper() {
    }

    /**
     * How far the horizontally scrolling view [viewId] of the attached rows can scroll: the width
     * of its content less the width it shows. 0 before any row is laid out.
     */
    public static int computeMaxOffset(RecyclerView recyclerView, int viewId) {
        if (recyclerView == null) return 0;
        int max = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i).findViewById(viewId);
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                int content = ((ViewGroup) view).getChildAt(0).getWidth();
                int visible = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                max = Math.max(max, content - visible);
            }
        }
        return max;
    }
}
