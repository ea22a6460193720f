package chart;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;

import java.util.Locale;

import kline.ChartUtil;

/**
 * Trading sessions of the time-sharing charts and their colours. A session list is int[][] of
 * {start, end} as HHmm; a day's chart has one point at the first start and one per minute after
 * it (HK 331 points, A-shares 241).
 * <p>
 * The section type is the chart type: 0 regular, 4 US pre-market, 5 US after-hours, 7 US whole
 * day (pre, regular and after-hours).
 */
public final class QuoteConfig {
    public static final int[][] TRADE_TIME_NODES = {{930, 1200}, {1300, 1600}};
    /** 科创板：含盘后固定价格交易 */
    public static final int[][] STM_TRADE_TIME_SECTIONS = {{930, 1130}, {1300, 1500}, {1505, 1530}};

    private static final int[][] HS_SECTIONS = {{930, 1130}, {1300, 1500}};
    private static final int[][] US_SECTIONS = {{930, 1600}};
    private static final int[][] US_PRE_SECTIONS = {{400, 930}};
    private static final int[][] US_AFTER_SECTIONS = {{1600, 2000}};
    private static final int[][] US_ALL_SECTIONS = {{400, 930}, {930, 1600}, {1600, 2000}};
    /** 暗盘：港股新股上市前一日的两个时段 */
    private static final int[][] HK_GREY_EVENING_SECTIONS = {{1615, 1830}};
    private static final int[][] HK_GREY_AFTERNOON_SECTIONS = {{1415, 1630}};
    private static final int[][] ALL_DAY_SECTIONS = {{0, 2359}};

    private static int priceLineColor = ChartUtil.getLineColor(1);
    private static int avgLineColor = Color.parseColor("#FF9F1A");

    private QuoteConfig() {
    }

    /** Takes the line colours from the context's theme. */
    public static void init(Context context) {
        avgLineColor = ContextCompat.getColor(context, R.color.timesharingAvgLineColor);
        priceLineColor = ChartUtil.getLineColor(1);
    }

    public static int[][] getTradeTimeSections(Stock stock) {
        return getTradeTimeSections(stock, 0);
    }

    public static int[][] getTradeTimeSections(Stock stock, int type) {
        if (stock == null) return TRADE_TIME_NODES;
        if (stock.isHSStock()) {
            return stock.isStmStock() || stock.isGemStock() ? STM_TRADE_TIME_SECTIONS : HS_SECTIONS;
        }
        if (stock.isUSStock() || stock.isUSStockOpt()) {
            switch (type) {
                case 4:
                    return US_PRE_SECTIONS;
                case 5:
                    return US_AFTER_SECTIONS;
                case 7:
                    return US_ALL_SECTIONS;
                default:
                    return US_SECTIONS;
            }
        }
        if (stock.isCryptosCoin()) return ALL_DAY_SECTIONS;
        if (stock.getGrey_flag() == 1) return HK_GREY_EVENING_SECTIONS;
        if (stock.getGrey_flag() == 2) return HK_GREY_AFTERNOON_SECTIONS;
        return TRADE_TIME_NODES;
    }

    /**
     * The section type of day dayIndex of the stream: a US day that carries pre-market or
     * after-hours minutes is a whole-day chart (7), any other day regular (0).
     */
    public static int getTimeSharingType(TimeSharingProStream stream, int dayIndex) {
        TimeSharingProStream.TimeSharingBean bean = stream.getTimeSharingBean(dayIndex);
        if (bean == null || stream.getId() == null || !Stock.isUSStock(stream.getId().getMarket())) {
            return 0;
        }
        return bean.get(1) != null || bean.get(3) != null ? 7 : 0;
    }

    /** The number of points of a day with these sessions. */
    public static int getTradeTimeNodeCount(int[][] sections) {
        int count = 1;
        for (int[] section : sections) {
            count += minutes(section[0], section[1]);
        }
        return count;
    }

    public static int getTradeTimeNodeCount(Stock stock, int type) {
        return getTradeTimeNodeCount(getTradeTimeSections(stock, type));
    }

    /** The HHmm of each point of a day with these sessions. */
    public static int[] getTimePoints(int[][] sections) {
        int[] points = new int[getTradeTimeNodeCount(sections)];
        int index = 0;
        points[index++] = sections[0][0];
        for (int[] section : sections) {
            int minute = toMinutes(section[0]);
            for (int i = 0; i < minutes(section[0], section[1]); i++) {
                minute++;
                points[index++] = minute / 60 * 100 + minute % 60;
            }
        }
        return points;
    }

    private static int toMinutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    private static int minutes(int start, int end) {
        return toMinutes(end) - toMinutes(start);
    }

    /** 930 gives "09:30". */
    public static String getTimeHHmmStr(int hhmm) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hhmm / 100, hhmm % 100);
    }

    /** Decimals of the stock's prices: 3 for HK, 4 for crypto coins, 2 otherwise. */
    public static int getPriceBaseWithStock(Stock stock) {
        if (stock == null) return 2;
        if (stock.isHKStock()) return 3;
        if (stock.isCryptosCoin()) return 4;
        return 2;
    }

    /** An index has no average price line. */
    public static boolean isAvgLineAvailable(Stock stock) {
        return stock != null && !stock.isIndexLike();
    }

    public static int getPriceLineColor() {
        return priceLineColor;
    }

    public static int getAvgLineColor() {
        return avgLineColor;
    }

    /** The fill under the price line fades from a light price colour to transparent. */
    public static int[] getPriceLineShadowColors() {
        return new int[]{Color.argb(0x33, Color.red(priceLineColor), Color.green(priceLineColor),
                Color.blue(priceLineColor)), Color.TRANSPARENT};
    }

    public static int getPriceLineShadowColor() {
        return Color.argb(0x1A, Color.red(priceLineColor), Color.green(priceLineColor), Color.blue(priceLineColor));
    }
}
