package kline;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.utils.log.Logger2;

import java.util.Locale;

/**
 * Drawing helpers shared by the K-line, indicator and time-sharing charts.
 */
public final class ChartUtil {
    /** 指标线颜色，按线的序号取用 */
    private static final int[] LINE_COLORS = {
            Color.parseColor("#FF9F1A"), Color.parseColor("#2A6CF6"), Color.parseColor("#E040FB"),
            Color.parseColor("#00B8A9"), Color.parseColor("#8C6D46"), Color.parseColor("#7A5AF8")};

    private ChartUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean doubleEqualsZero(double value) {
        return Math.abs(value) < 1e-9;
    }

    /**
     * The value with [precision] decimals, e.g. reBuildNum(2, 3.14159) is "3.14".
     */
    public static String reBuildNum(int precision, double value) {
        return String.format(Locale.US, "%." + Math.max(0, precision) + "f", value);
    }

    public static int getTextWidth(String text, Paint paint) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /**
     * Draws text starting at x; with Gravity.CENTER_VERTICAL y is the text's vertical centre,
     * with Gravity.TOP its top and with Gravity.BOTTOM its bottom.
     */
    public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, int gravity) {
        if (text == null) return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            baseline = y - fm.ascent;
        } else if (vertical == Gravity.BOTTOM) {
            baseline = y - fm.descent;
        } else {
            baseline = y - (fm.ascent + fm.descent) / 2;
        }
        canvas.drawText(text, x, baseline, paint);
    }

    /**
     * Draws text from the rect's left edge, placed vertically in the rect by [gravity].
     */
    public static void drawText(Canvas canvas, Paint paint, String text, Rect rect, int gravity) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float y = vertical == Gravity.TOP ? rect.top : vertical == Gravity.BOTTOM ? rect.bottom : rect.exactCenterY();
        drawText(canvas, paint, text, rect.left, y, gravity);
    }

    public static int getLineColor(int index) {
        return LINE_COLORS[Math.abs(index) % LINE_COLORS.length];
    }

    public static int getTextColorDefault() {
        return ResUtils.getAppColor(R.color.klineTextColorDefault);
    }

    public static int getTextColorTitle() {
        return ResUtils.getAppColor(R.color.textColorDefault);
    }

    public static Typeface getTextMediumTypeFace() {
        return ResUtils.getAppFont(R.font.dinpro_medium);
    }

    public static int getPriceDashLineColor() {
        return ResUtils.getAppColor(R.color.color_dashline_traditional);
    }

    public static int getOrderBuyColor() {
        return ResUtils.getAppColor(R.color.buy);
    }

    public static int getOrderSellColor() {
        return ResUtils.getAppColor(R.color.sell);
    }

    /** 同时有买单和卖单的位置 */
    public static int getOrderDoubleColor() {
        return ResUtils.getAppColor(R.color.textColorWarring);
    }

    public static PathEffect getDashPathEffect() {
        return new DashPathEffect(new float[]{dip2px(3), dip2px(2)}, 0);
    }

    public static PathEffect getOrderDashPathEffect() {
        return new DashPathEffect(new float[]{dip2px(6), dip2px(3)}, 0);
    }

    public static void logOut(String tag, String msg) {
        Logger2.debug(tag, msg);
    }
}
