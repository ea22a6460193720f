// Stand-in for android-spinnerwheel (antistatic.spinnerwheel), which no registry serves: the wheel's state (its
// adapter, current item, cyclic flag, selection divider) and its change listeners. WheelVerticalView draws and scrolls
// it.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wheel.WheelAdapter;

public abstract class AbstractWheel extends View {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    protected WheelAdapter viewAdapter;
    protected int currentItem;
    protected boolean cyclic;
    protected Drawable selectionDivider;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        onAdapterChanged();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    protected void onAdapterChanged() {
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (wrapped round when cyclic, else kept in range) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int item = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void setSelectionDivider(Drawable divider) {
        selectionDivider = divider;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
