/*
 * Holds one security's regular quote: prices, volume and amount, range statistics, percent changes
 * over several periods, valuation ratios, flow measures and one kind-specific part. Every field is
 * read through a getter. The only logic is getSecu_data, which returns the first non-null of the
 * five kind-specific parts in a fixed order, and getRelativeStockData, which reads the related
 * security from that part. Because all five parts extend SecuData, a caller can read the related
 * security without knowing which kind of quote it has.
 */
package com.yx.quote.domainmodel.model.quote.data;

import com.yx.quote.domainmodel.model.quote.data.secu.IndexData;
import com.yx.quote.domainmodel.model.quote.data.secu.OptionData;
import com.yx.quote.domainmodel.model.quote.data.secu.SectorData;
import com.yx.quote.domainmodel.model.quote.data.secu.SecuData;
import com.yx.quote.domainmodel.model.quote.data.secu.StockData;
import com.yx.quote.domainmodel.model.quote.data.secu.WarrantData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.RelativeStockData;

/**
 * The regular quote of a security. Prices are plain values, shown with the QuoteInfo's price_base
 * decimals; roc and the pctChg fields are percentages. The kind-specific part comes in one of
 * stock_data, option_data, warrant_data, index_data or sector_data.
 */
public class QuoteData {
    private double now;
    private double change;
    private double roc;
    private double open;
    private double high;
    private double low;
    private double close;
    private double pclose;
    private double avg;
    private long volume;
    private double amount;
    private double turnover_rate;
    private double amplitude;
    private double week52_high;
    private double week52_low;
    private double historyHigh;
    private double historyLow;
    private double gearingRatio;
    /**
     * The pctChg fields are independent values. None is computed from the price fields or from
     * another period, so they need not agree with now and pclose.
     */
    private double accer;
    private double pctChg5day;
    private double pctChg10day;
    private double pctChg30day;
    private double pctChg60day;
    private double pctChg120day;
    private double pctChg250day;
    private double pctChg1year;
    /**
     * A plain int with no constants or checks in this class, so any code the source sends passes
     * through unchanged.
     */
    private int trading_status;
    private boolean ipo_flag;
    private long time;
    private double pe_ttm;
    private double pe_static;
    private double pb;
    private double eps;
    private double dividend;
    private double dividend_yield;
    private double market_value;
    private double float_market_value;
    private double net_asset_per_share;
    private double volume_ratio;
    private double order_ratio;
    private long inner_volume;
    private long outer_volume;
    private double net_inflow;
    private long short_sell_volume;
    private double short_sell_ratio;
    /**
     * getSecu_data reads these parts in the order stock, option, warrant, index, sector. If more
     * than one is set, the earlier one wins: a quote carrying both stock_data and option_data
     * yields stock_data.
     */
    private StockData stock_data;
    private OptionData option_data;
    private WarrantData warrant_data;
    private IndexData index_data;
    private SectorData sector_data;

    public double getNow() {
        return now;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getPclose() {
        return pclose;
    }

    public double getAvg() {
        return avg;
    }

    public long getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public double getTurnover_rate() {
        return turnover_rate;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public double getWeek52_high() {
        return week52_high;
    }

    public double getWeek52_low() {
        return week52_low;
    }

    public double getHistoryHigh() {
        return historyHigh;
    }

    public double getHistoryLow() {
        return historyLow;
    }

    public double getGearingRatio() {
        return gearingRatio;
    }

    public double getAccer() {
        return accer;
    }

    public double getPctChg5day() {
        return pctChg5day;
    }

    public double getPctChg10day() {
        return pctChg10day;
    }

    public double getPctChg30day() {
        return pctChg30day;
    }

    public double getPctChg60day() {
        return pctChg60day;
    }

    public double getPctChg120day() {
        return pctChg120day;
    }

    public double getPctChg250day() {
        return pctChg250day;
    }

    public double getPctChg1year() {
        return pctChg1year;
    }

    public int getTrading_status() {
        return trading_status;
    }

    public boolean isIpo_flag() {
        return ipo_flag;
    }

    public long getTime() {
        return time;
    }

    /**
     * Each of these five getters returns its raw field, so it is null when the quote carries a
     * different part.
     */
    public StockData getStockData() {
        return stock_data;
    }

    public OptionData getOptionData() {
        return option_data;
    }

    public WarrantData getWarrantData() {
        return warrant_data;
    }

    public IndexData getIndexData() {
        return index_data;
    }

    public SectorData getSectorData() {
        return sector_data;
    }

    /**
     * Whichever kind-specific part the quote carries, or null.
     */
    public SecuData getSecu_data() {
        // Checks run in declaration order. The sector part needs no check of its own, because
        // returning it unchanged already gives null when all five parts are null.
        if (stock_data != null) return stock_data;
        if (option_data != null) return option_data;
        if (warrant_data != null) return warrant_data;
        if (index_data != null) return index_data;
        return sector_data;
    }

    /**
     * The underlying or related security of a stock, option or warrant quote.
     */
    public RelativeStockData getRelativeStockData() {
        // Goes through getSecu_data, so the related security comes from whichever part wins the
        // order. Because the field lives in SecuData, an index or sector part that carries
        // relative data also answers here.
        SecuData data = getSecu_data();
        // Null when no part is set, or when the winning part holds no relative data.
        return data == null ? null : data.getRelative_stock_data();
    }

    /**
     * The valuation and flow fields from here on are plain reads. An unset numeric field reads as
     * 0, which can't be told apart from a real zero.
     */
    public double getPe_ttm() {
        return pe_ttm;
    }

    public double getPe_static() {
        return pe_static;
    }

    public double getPb() {
        return pb;
    }

    public double getEps() {
        return eps;
    }

    public double getDividend() {
        return dividend;
    }

    public double getDividend_yield() {
        return dividend_yield;
    }

    public double getMarket_value() {
        return market_value;
    }

    public double getFloat_market_value() {
        return float_market_value;
    }

    public double getNet_asset_per_share() {
        return net_asset_per_share;
    }

    public double getVolume_ratio() {
        return volume_ratio;
    }

    public double getOrder_ratio() {
        return order_ratio;
    }

    public long getInner_volume() {
        return inner_volume;
    }

    public long getOuter_volume() {
        return outer_volume;
    }

    public double getNet_inflow() {
        return net_inflow;
    }

    public long getShort_sell_volume() {
        return short_sell_volume;
    }

    public double getShort_sell_ratio() {
        return short_sell_ratio;
    }
}
