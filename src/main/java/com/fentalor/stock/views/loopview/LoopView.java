/*
 * Keeps its own copy of the item strings and one pixel offset. onDraw places every item relative
 * to that offset, and getSelectedItem rounds the offset to the nearest item. A drag changes the
 * offset directly. On release an OverScroller animates it to a whole multiple of the item height,
 * and computeScroll copies each step back into offset until the animation ends.
 */
package com.fentalor.stock.views.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the item on the middle row is the selected one. It is dragged or flung
 * and always comes to rest with an item on the middle row.
 */
public class LoopView extends View {
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * 50 dp, the height of one row.
     */
    private final int itemHeight;
    private final int selectedColor;
    private final int otherColor;
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * How far the wheel is turned, in px: item i is on the middle row at offset i * itemHeight.
     */
    private int offset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        selectedColor = ContextCompat.getColor(context, R.color.textColorPrimary);
        otherColor = ContextCompat.getColor(context, R.color.textColorSecondary);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Stopping the animation keeps an old snap from moving the wheel through the new items.
        scroller.forceFinished(true);
        // The wheel starts again on item 0.
        offset = 0;
        invalidate();
    }

    /**
     * Turns the wheel to item position; a position outside the items leaves it where it is.
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        scroller.forceFinished(true);
        offset = position * itemHeight;
        invalidate();
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return -1;
        }
        // Rounds to the nearest item and clamps to the list. With an item height of 150 px, offset
        // 220 gives 1.47 and item 1, while offset 230 gives 1.53 and item 2.
        return Math.max(0, Math.min(items.size() - 1, Math.round(offset / (float) itemHeight)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows high unless the parent fixes the height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * 5;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline by half of ascent plus descent, so the text is centred on y instead
        // of standing on it.
        float baseline = -(fm.ascent + fm.descent) / 2;
        int selected = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            // Item i sits on the middle row exactly when offset equals i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            // Rows more than one item height outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? selectedColor : otherColor);
            // setColor also sets alpha, so the alpha has to be set after it.
            paint.setAlpha(i == selected ? 255 : 140);
            canvas.drawText(items.get(i), getWidth() / 2f, y + baseline, paint);
        }
        paint.setColor(otherColor);
        paint.setAlpha(60);
        // The two lines frame the middle row, half an item height above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    private int maxOffset() {
        // An empty list gives 0, not a negative bound.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created at the start of a gesture and recycled at its end.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps the parent, e.g. a scrolling page around the wheel, from taking over the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy and turns the wheel toward later items;
                // the offset stays between the first and last item.
                int dy = (int) (lastY - event.getY());
                offset = Math.max(0, Math.min(maxOffset(), offset + dy));
                // lastY moves only by the whole pixels in the truncated dy, so fractions of a
                // pixel carry over to the next move instead of being lost.
                lastY -= dy;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so that an upward fling, whose y velocity is negative, raises the offset
                // just as dragging up does.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling runs only to learn where it would end, limited to 0..maxOffset, and is
                // then stopped.
                scroller.fling(0, offset, 0, velocity, 0, 0, 0, maxOffset());
                // The wheel stops on the item nearest to where the fling would end.
                int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                // With an item height of 150 px, a fling ending at 400 gives 2.67, which rounds to
                // item 3 at offset 450; the wheel then moves there in 300 ms.
                scroller.forceFinished(true);
                scroller.startScroll(0, offset, 0, target - offset, 300);
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        // Returning true keeps every event of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs while drawing; each step of the snap animation sets offset and asks for another
        // frame until the scroller is done.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}
