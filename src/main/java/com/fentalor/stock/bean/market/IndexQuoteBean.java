/*
 * MarketQuoteBean subclass built the same way, with the tag and quote passed through unchanged.
 */
package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class IndexQuoteBean extends MarketQuoteBean {
    public IndexQuoteBean(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
    }
}
