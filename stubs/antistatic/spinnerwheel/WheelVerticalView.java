// Stand-in for android-spinnerwheel's WheelVerticalView (antistatic.spinnerwheel): draws five rows of the adapter's
// item views around the current item, the selection divider above and below the middle row, and moves item by item
// as the finger drags, settling on the nearest item when it lifts.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class WheelVerticalView extends AbstractWheel {
    private static final int VISIBLE_ITEMS = 5;
    private final View[] rowViews = new View[VISIBLE_ITEMS + 2];
    private View emptyView;
    private float lastY;
    private float offset;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAdapterChanged() {
        Arrays.fill(rowViews, null);
        emptyView = null;
        requestLayout();
    }

    private int getItemHeight(int width) {
        if (getItemsCount() > 0) {
            View sample = measured(viewAdapter.getItem(0, false, rowViews[0], null), width);
            rowViews[0] = sample;
            if (sample.getMeasuredHeight() > 0) {
                return sample.getMeasuredHeight();
            }
        }
        return Math.round(40 * getResources().getDisplayMetrics().density);
    }

    private static View measured(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight(width) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = getWidth();
        int itemHeight = getItemHeight(width);
        float middleTop = (getHeight() - itemHeight) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View view;
            int slot = row + half;
            if (index >= 0 && index < count) {
                view = rowViews[slot] = measured(viewAdapter.getItem(index, row == 0 && offset == 0f, rowViews[slot], null), width);
            } else if (viewAdapter != null) {
                view = emptyView = emptyView == null ? viewAdapter.getEmptyItem(null) : emptyView;
                if (view == null) {
                    continue;
                }
                measured(view, width);
            } else {
                continue;
            }
            canvas.save();
            canvas.translate(0, middleTop + row * itemHeight + offset);
            view.draw(canvas);
            canvas.restore();
        }
        if (selectionDivider != null) {
            int dividerHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
            int top = Math.round(middleTop);
            selectionDivider.setBounds(0, top - dividerHeight, width, top);
            selectionDivider.draw(canvas);
            selectionDivider.setBounds(0, top + itemHeight, width, top + itemHeight + dividerHeight);
            selectionDivider.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight(getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && (cyclic || currentItem < getItemsCount() - 1)) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
                invalidate();
                break;
            // Lifting snaps the offset straight to zero, with no fling or animation;
            // android-spinnerwheel instead flings on and settles smoothly on the nearest item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0f;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
