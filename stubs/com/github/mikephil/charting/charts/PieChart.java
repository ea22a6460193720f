// Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had here: a View that draws a pie (or a
// ring with a centre text) from a PieData on its Canvas, with value texts inside the slices or outside on lines,
// a grow-in animation and drag-to-rotate, and the members the code calls. Tap highlighting is not drawn (every
// caller turns it off); description and legend are only switched off by the callers, so none is drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.##");
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    /**
     * Defaults to 0 here, so no translucent ring is drawn until it is set; the library's PieChart
     * defaults it to 55 percent.
     */
    private float transparentCircleRadius;
    private CharSequence centerText;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float rotationAngle = 270f;
    private float touchAngle;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(dp(12f));
        textPaint.setStrokeWidth(dp(1f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Outer radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setCenterTextSizePixels(float size) {
        centerTextPaint.setTextSize(size);
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * Stored but never read, so taps highlight nothing in this stub, whereas the library
     * highlights a tapped slice when this is enabled.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    /** Grows the slices from nothing to their full angle. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // One phase over the longer duration grows the slice angles; the library runs its X and Y
        // phases each on its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(dp(160f));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Rotation stops when the finger lifts, whereas the library keeps the pie spinning and
        // slowing down unless drag deceleration is off.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchAngle = angleAt(event.getX(), event.getY()) - rotationAngle;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationAngle = angleAt(event.getX(), event.getY()) - touchAngle;
            invalidate();
        }
        return true;
    }

    private String valueText(float value, float total) {
        float shown = usePercentValues ? value / total * 100f : value;
        return data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown)
                : defaultFormat.format(shown);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing without data, where the library shows a no-data text instead.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = data.getYValueSum();
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        boolean outside = set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(right - left, bottom - top) / 2f - dp(set.getSelectionShift());
        if (outside) {
            radius /= 1f + set.getValueLinePart1Length();
        }
        if (radius <= 0f || total <= 0f) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float ovalRadius = drawHole ? (radius + inner) / 2f : radius;
        oval.set(cx - ovalRadius, cy - ovalRadius, cx + ovalRadius, cy + ovalRadius);
        slicePaint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
        slicePaint.setStrokeWidth(radius - inner);
        float gap = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            if (sweep > gap) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, !drawHole, slicePaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                holePaint.setStyle(Paint.Style.STROKE);
                holePaint.setStrokeWidth(ring - inner);
                holePaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, (ring + inner) / 2f, holePaint);
            }
            if (Color.alpha(holeColor) > 0) {
                holePaint.setStyle(Paint.Style.FILL);
                holePaint.setColor(holeColor);
                canvas.drawCircle(cx, cy, inner, holePaint);
            }
            if (drawCenterText && centerText != null) {
                // Only line breaks split the text; it is not wrapped to the hole's width as in the
                // library, and toString drops any spans.
                String[] lines = centerText.toString().split("\n");
                float lineHeight = centerTextPaint.getFontSpacing();
                float y = cy - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
                for (String line : lines) {
                    canvas.drawText(line, cx, y, centerTextPaint);
                    y += lineHeight;
                }
            }
        }
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTypeface(set.getValueTypeface());
        float textMiddle = (textPaint.ascent() + textPaint.descent()) / 2f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float middle = (inner + radius) / 2f;
            String value = set.isDrawValuesEnabled() ? valueText(entry.getValue(), total) : null;
            if (value != null && outside) {
                float start = inner + (radius - inner) * set.getValueLinePart1OffsetPercentage() / 100f;
                float bend = radius * (1f + set.getValueLinePart1Length());
                float bendX = cx + bend * cos;
                float bendY = cy + bend * sin;
                float side = cos >= 0f ? 1f : -1f;
                float endX = set.isValueLineVariableLength() ? bendX + side * radius * set.getValueLinePart2Length()
                        : cx + side * radius * (1f + set.getValueLinePart1Length() + set.getValueLinePart2Length());
                canvas.drawLine(cx + start * cos, cy + start * sin, bendX, bendY, textPaint);
                canvas.drawLine(bendX, bendY, endX, bendY, textPaint);
                textPaint.setTextAlign(side > 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, endX + side * dp(2f), bendY - textMiddle, textPaint);
            } else if (value != null) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(value, cx + middle * cos, cy + middle * sin - textMiddle, textPaint);
            }
            // Labels reuse the value text's colour, size and typeface, whereas the library draws
            // them with a separate entry-label paint.
            if (drawEntryLabels && entry.getLabel() != null) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float shift = value != null && !outside ? textPaint.getFontSpacing() : 0f;
                canvas.drawText(entry.getLabel(), cx + middle * cos, cy + middle * sin - textMiddle + shift, textPaint);
            }
        }
    }
}
