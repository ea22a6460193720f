package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import quote.QuoteDataUtils;

/**
 * A stock of the HK monthly-plan section: its dividend yield and where its price stands within
 * its 52-week range (rangeBias 0 at the low, 1 at the high).
 */
public class MonthPlanItem extends MarketQuoteBean {
    public final String dividendYield;
    public final String rangeLow;
    public final String rangeHigh;
    public final float rangeBias;

    public MonthPlanItem(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
        dividendYield = QuoteDataUtils.getDividendYield(quoteInfo);
        rangeLow = QuoteDataUtils.getWeek52Low(quoteInfo);
        rangeHigh = QuoteDataUtils.getWeek52High(quoteInfo);
        rangeBias = Math.max(0f, Math.min(1f, weekPosition));
    }
}
