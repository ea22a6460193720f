/*
 * Static chart helpers. loadResources caches colors, a typeface and a dash effect in static
 * fields, and the cached getters return those fields, so it must run first or they give 0 or null.
 * The other color getters read resources on every call. drawTextAligned and drawTextInRect place
 * text using bit flags, where 0x20 centers and 0x2 right-aligns. The formatting helpers turn
 * yyyyMMddHHmmssSSS longs and raw volumes into display strings.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.UiUtil;

import quote.QuoteDataUtils;

public class ChartDrawUtil {
    /**
     * Shared by all callers and written only in loadResources; a later call overwrites every
     * value.
     */
    private static int[] seriesColors;
    private static int accentColor;
    private static int gridColor;
    private static int borderColor;
    private static int tickColor;
    private static int fillColor;
    private static int textColor;
    private static int secondaryTextColor;
    private static int axisLabelColor;
    private static Typeface typeface;
    private static DashPathEffect dashEffect;
    /**
     * Reads the long's decimal digits as yyyyMMddHHmmssSSS, so it needs a 17-digit value, and
     * keeps only the month and day.
     */
    public static String formatShortDate(long dateTime) {
        String dateStr = String.valueOf(dateTime);
        return DateUtil.reformatDate(dateStr, "yyyyMMddHHmmssSSS", "MM/dd");
    }

    public static int measureTextWidth(String text, Paint paint) {
        // Truncates and then adds 1 so the width is never below the measured float: 42.3 becomes
        // 43, and 42.0 also becomes 43.
        return (int) paint.measureText(text) + 1;
    }

    public static int getLabelColor() {
        return ResUtils.getAppColor(R.color.w4);
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static String formatNumber(int precision, double value) {
        return CommonUtils.formatPlain(precision, value);
    }

    public static void drawTextAligned(Canvas canvas, Paint paint, String text, int x, int y, int align) {
        Paint.FontMetrics fm = paint.getFontMetrics();

        float actualY;
        // Sets the paint's alignment so drawText treats x as the center, right or left edge, and
        // the paint keeps it after this call. Center wins when both 0x20 and 0x2 are set.
        if ((align & 0x20) == 32) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if ((align & 0x2) == 2) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }

        // The baseline is found from y: 0x10 centers the text on y, 0x8 puts the text bottom on y,
        // and otherwise y is the text top. With top -20 and bottom 5, centering on y 100 gives 100
        // + 12.5 - 5 = 107.5.
        if ((align & 0x10) == 16) {
            actualY = (float) y + getFontHeight(fm) / 2 - fm.bottom;
        } else if ((align & 0x8) == 8) {
            actualY = (float) y - fm.bottom;
        } else {
            actualY = (float) y + getFontHeight(paint.getFontMetrics()) - fm.bottom;
        }

        canvas.drawText(text, x, actualY, paint);
    }

    public static int getHighlightColor() {
        return ResUtils.getAppColor(R.color.vg);
    }

    public static float getFontHeight(Paint.FontMetrics fm) {
        return fm.bottom - fm.top;
    }

    public static int getAxisColor() {
        return axisLabelColor;
    }

    public static String formatVolume(double value) {
        // Scales the magnitude by 1e9 when the language type is 3 and by 1e8 otherwise, then
        // restores the sign. So -250000000 in the else branch gives "-2.50", and -1 gives "-0.00".
        double volume = Math.abs(value);
        StringBuilder buffer = new StringBuilder();

        String financeUnitString;
        if (AppGlobal.getLanguageType() == 3) {
            financeUnitString = String.format("%1$.2f", volume / 1000000000);
        } else {
            financeUnitString = String.format("%1$.2f", volume / 100000000);
        }

        if (value < 0) {
            buffer.append("-");
        }

        buffer.append(financeUnitString);
        return buffer.toString();
    }

    public static int getDefaultColor() {
        return ResUtils.getAppColor(R.color.v);
    }

    /**
     * Must run before getTypeface, getAxisColor, getAccentColor, getTickColor and getGridColor.
     * The dash effect alternates 8-unit dashes and gaps from phase 0.
     */
    public static void loadResources(Context context) {
        seriesColors = new int[] {
            ResUtils.getColor(context, R.color.mq),
            ResUtils.getColor(context, R.color.mc),
            ResUtils.getColor(context, R.color.md),
            ResUtils.getColor(context, R.color.mo),
            ResUtils.getColor(context, R.color.mw),
            ResUtils.getColor(context, R.color.mj)
        };

        accentColor = ResUtils.getColor(context, R.color.mg);
        gridColor = ResUtils.getColor(context, R.color.me);
        axisLabelColor = ResUtils.getColor(context, R.color.mz);
        tickColor = ResUtils.getColor(context, R.color.mk);
        fillColor = ResUtils.getColor(context, R.color.m8);
        textColor = ResUtils.getColor(context, R.color.v);
        secondaryTextColor = ResUtils.getColor(context, R.color.vg);
        typeface = ResUtils.getAppFont(R.font.d);
        dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
        borderColor = ResUtils.getAppColor(R.color.i5);
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static String formatDateTime(long dateTime) {
        String dateStr = String.valueOf(dateTime);
        String date = DateUtil.reformatDate(dateStr, "yyyyMMddHHmmssSSS", "yyyy/MM/dd");
        String time = QuoteDataUtils.formatTime(dateTime);
        return String.format("%1s %2s", date, time);
    }

    public static int getTickColor() {
        return tickColor;
    }

    public static void drawTextInRect(Canvas canvas, Paint textPaint, String text, Rect area, int align, float offsetPercent) {
        // A negative offset draws nothing. x is computed as the text's left edge, so the paint
        // should be left-aligned, and drawTextAligned leaves other alignments on a shared paint.
        if (offsetPercent < 0) {
            return;
        }

        int startX;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        if ((align & 0x20) == 32) {
            int centerX = area.left + (area.width() / 2);
            int halfTextWidth = ChartDrawUtil.measureTextWidth(text, textPaint) / 2;
            startX = centerX - halfTextWidth;
        } else if ((align & 0x2) == 2) {
            startX = area.right - ChartDrawUtil.measureTextWidth(text, textPaint);
        } else {
            startX = area.left;
        }

        float startY;
        // Offset 0 puts the text top at area.top, and 1 or more puts its bottom at area.bottom.
        // Values between center it at that fraction: top 0, height 100, offset 0.5, font height 25
        // and bottom 5 give 57.5.
        if (offsetPercent == 0f) {
            startY = (float) area.top + ChartDrawUtil.getFontHeight(textPaint.getFontMetrics()) - (int) fm.bottom;
        } else if (offsetPercent >= 1) {
            startY = area.bottom - (int) fm.bottom;
        } else {
            startY = (float) area.top + (float) area.height() * offsetPercent +
                    ChartDrawUtil.getFontHeight(fm) / 2 - fm.bottom;
        }

        canvas.drawText(text, startX, startY, textPaint);
    }

    public static String getAmountUnitHint(double value) {
        // Zero and negative values get no unit. Otherwise the unit string follows the same
        // language-type test as formatVolume's divisor and is formatted with an empty argument.
        if (value <= 0) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        int unitResId;
        if (AppGlobal.getLanguageType() == 3) {
            unitResId = R.string.c1h;
        } else {
            unitResId = R.string.c1l;
        }

        buffer.append(ResUtils.formatAppString(unitResId, ""));
        return buffer.toString();
    }

    public static int getGridColor() {
        return gridColor;
    }

    public static int getIndexColor(String code) {
        // One code gets its own color and all others share a default. A null code throws
        // NullPointerException from the string switch.
        switch (code) {
            case "399001":
                return ResUtils.getAppColor(R.color.qc);
            default:
                return ResUtils.getAppColor(R.color.qg);
        }
    }

    public static int dpToPx(float dpValue) {
        return UiUtil.dpToPx(dpValue);
    }

    public static int getMarketColor(String shareType) {
        // Each pair of share types shares one color, and any other non-null type gets the default.
        switch (shareType) {
            case "SHSCHK":
            case "HKSCSH":
                return ResUtils.getAppColor(R.color.qq);
            case "SZSCHK":
            case "HKSCSZ":
                return ResUtils.getAppColor(R.color.qd);
            default:
                return ResUtils.getAppColor(R.color.q_);
        }
    }

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
