/*
 * A scrollable line chart over a date-sorted list of points, showing a window of up to
 * VISIBLE_COUNT days that begins at index start. A GestureDetector turns touches into window
 * scrolls or cross-line moves, and onTouchEvent resets the gesture state on up or cancel. scrollBy
 * and moveCross keep start and crossIndex inside the list and report to the KLineListener; a host
 * can use those reports to load older pages and pass them to addPoints. onDraw scales only the
 * visible window, between that window's own min and max.
 */
package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kline.ChartUtil;
import kline.KLinePoint;

/**
 * Line chart of a daily ratio (percent), oldest day on the left. It shows VISIBLE_COUNT days at a
 * time: dragging scrolls back in time, a long press (or a tap) shows the cross line on a day.
 * Older pages are added in front through {@link #addPoints(List)}.
 */
public class EconomicView extends View {

    public interface KLineListener {
        /** point is null when the cross line is hidden; reverse: the touch is on the left half. */
        void onCrossChanged(int i, @Nullable KLinePoint kLinePoint, @Nullable KLinePoint preKLinePoint, boolean reverse);

        /** kLineNum: days left of the visible window; kLineTotal: days held. */
        void onKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross);
    }

    private static final int VISIBLE_COUNT = 60;

    private final List<KLinePoint> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private KLineListener listener;
    private Stock stock;
    /**
     * Index in points of the leftmost visible day; scrollBy keeps it within 0 to size minus
     * visibleCount.
     */
    private int start;
    /**
     * Absolute index in points of the crossed day, or -1 while the cross line is hidden.
     */
    private int crossIndex = -1;
    /**
     * Set by a long press. While it is set, dragging moves the cross instead of scrolling; it is
     * cleared when the finger lifts.
     */
    private boolean crossMode;
    private boolean autoHideCrossLine;
    private int textHeight = ChartUtil.dip2px(20.0F);
    /**
     * Drag distance that does not yet add up to a whole step. It carries over between onScroll
     * calls, so slow drags still accumulate.
     */
    private float scrollRemainder;

    public EconomicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ChartUtil.dip2px(1.0F));
        linePaint.setColor(Color.rgb(0x2F, 0x7B, 0xF6));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(ChartUtil.dip2px(10.0F));
        crossPaint.setColor(Color.DKGRAY);
        crossPaint.setStrokeWidth(ChartUtil.dip2px(0.5F));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the taps, long presses and scrolls
                // that follow it.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap toggles the cross: it hides a shown cross, or places one at the tapped x.
                if (crossIndex >= 0) {
                    hideCross();
                } else {
                    moveCross(e.getX());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                crossMode = true;
                // Stops a scrolling parent from taking over the gesture while the cross follows
                // the finger.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveCross(e.getX());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (crossMode) {
                    moveCross(e2.getX());
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // distanceX is positive when the finger moves left, which moves the window
                    // towards later days.
                    scrollBy(distanceX);
                }
                return true;
            }
        });
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setOnKLineListener(KLineListener listener) {
        this.listener = listener;
    }

    public void setAutoHideCrossLine(boolean autoHideCrossLine) {
        this.autoHideCrossLine = autoHideCrossLine;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
        invalidate();
    }

    public void resetChart() {
        points.clear();
        start = 0;
        crossIndex = -1;
        invalidate();
    }

    /** Adds a page of days; the first page shows its latest days, older pages keep the window. */
    public void addPoints(List<KLinePoint> page) {
        // Read before adding, so it tells whether this is the first page.
        boolean first = points.isEmpty();
        int before = points.size();
        points.addAll(page);
        // Sorting by ascending date puts an older page in front, whatever order its days arrive
        // in.
        points.sort(Comparator.comparingLong(p -> p.date));
        // First page: with 100 days, start becomes 40 to show the latest 60. Later pages: if 50
        // days older than all held ones are added, start moves from 0 to 50, so the same days stay
        // on screen.
        start = first ? Math.max(0, points.size() - VISIBLE_COUNT) : start + points.size() - before;
        // The crossed day's index shifts by the same count, so the cross stays on it.
        if (!first && crossIndex >= 0) {
            crossIndex += points.size() - before;
        }
        invalidate();
    }

    private void scrollBy(float distanceX) {
        float step = getStep();
        if (points.isEmpty() || step <= 0) {
            return;
        }
        scrollRemainder += distanceX;
        // The int cast truncates towards zero. With a 10px step, a remainder of 25 gives moved 2
        // and leaves 5; a remainder of -25 gives -2 and leaves -5.
        int moved = (int) (scrollRemainder / step);
        if (moved == 0) {
            return;
        }
        scrollRemainder -= moved * step;
        // Clamped to 0 on the left and to size minus visibleCount on the right, so the window
        // never runs past either end.
        int newStart = Math.max(0, Math.min(start + moved, points.size() - visibleCount()));
        if (newStart != start) {
            start = newStart;
            invalidate();
        }
        // Also reported at the left edge, so that a short first page still asks for older days.
        if (listener != null) {
            // Reported even when start did not change. direction is 1 for a move towards later
            // days and 0 towards earlier; kLineNum is the new start.
            listener.onKLineScroll(moved > 0 ? 1 : 0, start, points.size(), crossIndex >= 0);
        }
    }

    private void moveCross(float x) {
        if (points.isEmpty()) {
            return;
        }
        // Snaps x to the nearest day in the window; for example, with a 10px step and no padding,
        // x 34 gives offset 3. An x outside the plot clamps to the first or last visible day.
        int offset = Math.max(0, Math.min(Math.round((x - getPaddingLeft()) / getStep()), visibleCount() - 1));
        crossIndex = start + offset;
        invalidate();
        if (listener != null) {
            // The previous day is null for the first held day; reverse is true when x is in the
            // left half of the view.
            listener.onCrossChanged(crossIndex, points.get(crossIndex), crossIndex > 0 ? points.get(crossIndex - 1) : null, x < getWidth() / 2f);
        }
    }

    private void hideCross() {
        crossIndex = -1;
        invalidate();
        if (listener != null) {
            listener.onCrossChanged(-1, null, null, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a cross shown by a long press is auto-hidden on lift; a cross placed by a tap
            // stays.
            if (crossMode && autoHideCrossLine) {
                hideCross();
            }
            crossMode = false;
            // Each new drag starts with no leftover distance.
            scrollRemainder = 0;
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    private int visibleCount() {
        return Math.min(VISIBLE_COUNT, points.size());
    }

    /**
     * Distance between adjacent days; for example, 60 days over 590px gives 10px. With a single
     * day, the step is the full width.
     */
    private float getStep() {
        int count = visibleCount();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return count > 1 ? width / (count - 1) : width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = visibleCount();
        if (count == 0) {
            return;
        }
        // Scaling uses only the visible window's values, so the line fills the height at any
        // scroll position.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = start; i < start + count; i++) {
            max = Math.max(max, points.get(i).value);
            min = Math.min(min, points.get(i).value);
        }
        // A flat window would give a zero range. Using 1 keeps the division finite and draws the
        // line along the bottom.
        double range = max - min == 0 ? 1 : max - min;
        // top sits one text size down, leaving room for the max label drawn on that baseline.
        float top = textPaint.getTextSize();
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float step = getStep();
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = getPaddingLeft() + i * step;
            // Higher values are drawn higher: min lands on bottom and max on top.
            float y = (float) (bottom - (points.get(start + i).value - min) / range * (bottom - top));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, crossPaint);
        canvas.drawText(ChartUtil.reBuildNum(2, max) + "%", getPaddingLeft(), top, textPaint);
        canvas.drawText(ChartUtil.reBuildNum(2, min) + "%", getPaddingLeft(), bottom - ChartUtil.dip2px(2.0F), textPaint);
        // The date baseline is centred in the textHeight strip below the plot.
        float dateY = bottom + (textHeight + textPaint.getTextSize()) / 2;
        String last = String.valueOf(points.get(start + count - 1).date);
        canvas.drawText(String.valueOf(points.get(start).date), getPaddingLeft(), dateY, textPaint);
        canvas.drawText(last, getWidth() - getPaddingRight() - textPaint.measureText(last), dateY, textPaint);
        // The cross line is drawn only while its day is in the window. Scrolling the day out of
        // view hides the line without clearing crossIndex.
        if (crossIndex >= start && crossIndex < start + count) {
            float x = getPaddingLeft() + (crossIndex - start) * step;
            canvas.drawLine(x, top, x, bottom, crossPaint);
        }
    }
}
