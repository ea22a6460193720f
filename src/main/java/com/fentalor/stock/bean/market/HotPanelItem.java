package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * A hot sector (or hot ETF) tile of a market page, with its quote.
 */
public class HotPanelItem extends BaseQuoteBean {
    protected QuoteInfo quoteInfo;

    public HotPanelItem(String tag, QuoteInfo quoteInfo) {
        setTag(tag);
        this.quoteInfo = quoteInfo;
    }

    public QuoteInfo getQuoteInfo() {
        return quoteInfo;
    }

    public QuoteInfo getQuoteBean() {
        return quoteInfo;
    }
}
