/*
 * Maps string resource ids, used here as field keys, to data for one index quote. resolveColor
 * picks a text color, resolveValue picks the matching IndexQuoteBean string, and getFieldWidth
 * returns a fixed number per field. The three switches list different ids, so a field added to one
 * method falls to the default in the others.
 */
package app.chart;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.bean.market.IndexQuoteBean;
import com.fentalor.stock.utils.ResUtils;

public class StockFieldResolver {

    public static int resolveColor(IndexQuoteBean quote, int field) {
        int color;
        // Only the q8h and qy8 fields take the quote's own color. Every other field, known or not,
        // gets the fixed d7 color, and the quote is not read.
        switch (field) {
            case R.string.q8h:
                color = quote.color;
                break;
            case R.string.qy8:
                color = quote.color;
                break;
            default:
                color = ResUtils.getAppColor(R.color.d7);
                break;
        }
        return color;
    }

    public static String resolveValue(IndexQuoteBean quote, int field) {
        String result;
        // Each id selects one bean field, returned unchanged, and c09 and c0_ both return pbRatio.
        // An id not listed gives an empty string.
        switch (field) {
            case R.string.q8h:
                result = quote.roc;
                break;
            case R.string.qy8:
                result = quote.turnover;
                break;
            case R.string.glz:
                result = quote.amplitude;
                break;
            case R.string.qus:
                result = quote.floatMarketCap;
                break;
            case R.string.qso:
                result = quote.lowPrice;
                break;
            case R.string.c1g:
                result = quote.changeText;
                break;
            case R.string.c1q:
                result = quote.closePrice;
                break;
            case R.string.c0u:
                result = quote.turnoverRate;
                break;
            case R.string.c09:
            case R.string.c0_:
                result = quote.pbRatio;
                break;
            case R.string.c0w:
                result = quote.highPrice;
                break;
            case R.string.q26:
                result = quote.marketCap;
                break;
            case R.string.q8y:
                result = quote.openPrice;
                break;
            case R.string.c12:
                result = quote.peRatio;
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    public static int getFieldWidth(int field) {
        int widthDp;
        // Returns the mapped number as is, with c09 and c0_ sharing 20. Ids not listed fall back
        // to 1, including q8h, which resolveValue does know.
        switch (field) {
            case R.string.q26:
                widthDp = 16;
                break;
            case R.string.q8y:
                widthDp = 11;
                break;
            case R.string.qus:
                widthDp = 14;
                break;
            case R.string.qy8:
                widthDp = 15;
                break;
            case R.string.qso:
                widthDp = 61;
                break;
            case R.string.c1q:
                widthDp = 40;
                break;
            case R.string.glz:
                widthDp = 62;
                break;
            case R.string.c0w:
                widthDp = 21;
                break;
            case R.string.c0u:
                widthDp = 5;
                break;
            case R.string.c12:
                widthDp = 10;
                break;
            case R.string.c1g:
                widthDp = 4;
                break;
            case R.string.c09:
            case R.string.c0_:
                widthDp = 20;
                break;
            default:
                widthDp = 1;
                break;
        }
        return widthDp;
    }
}
