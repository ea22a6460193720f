/*
 * Hot-panel item wrapping one ETF list entry, created with a fixed tag and no quote; setQuoteInfo
 * attaches the quote later.
 */
package com.fentalor.stock.bean.market;

import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class HotEtfQuoteBean extends HotPanelItem {
    public HotETFResponse.ListDTO etf;

    public HotEtfQuoteBean(HotETFResponse.ListDTO etf) {
        super("HOTETFSECOND_EBK001", null);
        this.etf = etf;
    }

    public void setQuoteInfo(QuoteInfo etfQuoteInfo) {
        this.quoteInfo = etfQuoteInfo;
    }
}
