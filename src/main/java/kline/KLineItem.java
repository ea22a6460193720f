package kline;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.quote.data.KLineData;

/**
 * One candle of the K-line chart. date is the candle's time as yyyyMMddHHmmssSSS (the form
 * DateUtil's K-line formatters read); eventList holds the order and company events shown on it.
 */
public class KLineItem {
    public long date;
    public double openPrice;
    public double highPrice;
    public double lowPrice;
    public double closePrice;
    /** 昨收，涨跌以它为基准 */
    public double prevClose;
    public double changeAmount;
    /** 涨跌幅，百分数 */
    public double changeRate;
    /** 成交量（股） */
    public long volume;
    /** 成交额 */
    public double turnover;
    /** 换手率，百分数 */
    public double turnoverRate;
    /** 盘后成交量与成交额（科创板），行情不带时为 0 */
    public double amount;
    public double holdingValue;
    public QuoteEventsResponse.ListBean eventList;

    public KLineItem() {
    }

    public KLineItem(KLineData data) {
        date = toFullTime(data.getTime());
        openPrice = data.getOpen();
        highPrice = data.getHigh();
        lowPrice = data.getLow();
        closePrice = data.getClose();
        prevClose = data.getPclose();
        volume = data.getVolume();
        turnover = data.getAmount();
        turnoverRate = data.getTurnover_rate();
        // Without a previous close (the first listed day) the open is the base.
        double base = prevClose != 0 ? prevClose : openPrice;
        changeAmount = closePrice - base;
        changeRate = base != 0 ? changeAmount / base * 100 : 0;
    }

    /**
     * A time given as yyyyMMdd, yyyyMMddHHmm or yyyyMMddHHmmss is padded with zeros to the 17
     * digits of yyyyMMddHHmmssSSS; a 17-digit time is kept.
     */
    public static long toFullTime(long time) {
        while (time > 0 && time < 10_000_000_000_000_000L) {
            time *= 10;
        }
        return time;
    }

    /** The time as yyyyMMddHHmm. */
    public long getMinuteTime() {
        return date / 100000;
    }
}
