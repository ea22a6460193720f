/*
 * Paints the bubble in onDraw as one path, a rounded rectangle plus a triangle, so fill and shadow
 * come from a single paint. Each setter stores its value and invalidates. The setters that move
 * the arrow's edge or change its height also recompute the padding, so children stay clear of the
 * arrow. getShadowSize and getExtraHeight let a container size its window around the content, as
 * BaseListPopup does.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;
import bubble.ArrowDirection;

/**
 * Rounded box with a shadow and an arrow on its top or bottom edge, drawn behind its children. The
 * padding keeps the children inside the box: the shadow on every side plus the arrow's height on
 * the arrow's edge. TOP and BOTTOM place the arrow at the arrow offset from the left edge.
 */
public class BubbleView extends FrameLayout {
    /**
     * One paint gives both the bubble colour and its shadow layer.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * path and box are reused on every draw, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF box = new RectF();
    private ArrowDirection arrowDirection = ArrowDirection.TOP;
    /**
     * For TOP and BOTTOM the offset counts from the box's left edge; for TOP_RIGHT it counts
     * inward from the right corner.
     */
    private int arrowOffset = UiUtil.dpToPx(10.0f);
    private int arrowWidth = UiUtil.dpToPx(10.0f);
    private int arrowHeight = UiUtil.dpToPx(6.0f);
    private int cornerRadius = UiUtil.dpToPx(4.0f);
    /**
     * Final because the padding and getExtraHeight reserve exactly this margin; setShadowRadius
     * changes only the blur, never this reserved space.
     */
    private final int shadowSize = UiUtil.dpToPx(4.0f);
    /**
     * Blur is half the reserved margin, 2dp inside 4dp by default.
     */
    private float shadowRadius = shadowSize / 2f;
    private int shadowColor = Color.argb(60, 0, 0, 0);

    public BubbleView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without this FrameLayout skips onDraw and the bubble would not be painted.
        setWillNotDraw(false);
        // A software layer renders the shadow layer set on the paint around the path.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setColor(ResUtils.getAppColor(R.color.popupBackground));
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // With the default TOP direction and 4dp shadow and 6dp arrow, padding is 4dp on the left,
        // right and bottom and 10dp on top.
        updatePadding();
    }

    /**
     * Changing the direction can move the arrow to the other edge, so the padding is rebuilt.
     */
    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        updatePadding();
        invalidate();
    }

    /**
     * Offset, width and corner radius only move or reshape the drawing, so no padding update is
     * needed.
     */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidate();
    }

    public void setArrowWidth(int width) {
        arrowWidth = width;
        invalidate();
    }

    /**
     * Arrow height is part of the padding on the arrow's edge.
     */
    public void setArrowHeight(int height) {
        arrowHeight = height;
        updatePadding();
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setShadowRadius(int radius) {
        shadowRadius = radius;
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }

    public int getShadowSize() {
        return shadowSize;
    }

    /** Height the bubble adds around its content: shadow above and below plus the arrow. */
    public int getExtraHeight() {
        // Defaults give 4dp × 2 + 6dp = 14dp.
        return shadowSize * 2 + arrowHeight;
    }

    private boolean isArrowOnTop() {
        // Only these three count as top; every other direction puts the arrow on the bottom edge.
        return arrowDirection == ArrowDirection.TOP || arrowDirection == ArrowDirection.TOP_CENTER
                || arrowDirection == ArrowDirection.TOP_RIGHT;
    }

    private void updatePadding() {
        boolean top = isArrowOnTop();
        setPadding(shadowSize, shadowSize + (top ? arrowHeight : 0), shadowSize, shadowSize + (top ? 0 : arrowHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean top = isArrowOnTop();
        // The box matches the padded area, so children sit exactly inside the drawn rectangle.
        box.set(shadowSize, shadowSize + (top ? arrowHeight : 0), getWidth() - shadowSize,
                getHeight() - shadowSize - (top ? 0 : arrowHeight));
        float center;
        switch (arrowDirection) {
            case TOP_CENTER:
            case BOTTOM_CENTER:
                // The view centre equals the box centre because the side margins are equal.
                center = getWidth() / 2f;
                break;
            case TOP_RIGHT:
                // Example in px: box.right 190, corner 10, offset 25, width 25 gives 190 − 10 − 25
                // − 12.5 = 142.5.
                center = box.right - cornerRadius - arrowOffset - arrowWidth / 2f;
                break;
            default:
                // Covers TOP, BOTTOM and any other direction not listed; left 10, offset 25, width
                // 25 gives centre 47.5.
                center = box.left + arrowOffset + arrowWidth / 2f;
        }
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        // The triangle's base lies on the box edge, and its tip reaches arrowHeight into the
        // padding reserved for it.
        float edge = top ? box.top : box.bottom;
        float tip = top ? box.top - arrowHeight : box.bottom + arrowHeight;
        path.moveTo(center - arrowWidth / 2f, edge);
        path.lineTo(center, tip);
        path.lineTo(center + arrowWidth / 2f, edge);
        path.close();
        // The bubble is painted before super.onDraw, and children are drawn afterwards in
        // dispatchDraw, so they appear on top.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
