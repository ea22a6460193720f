package com.fentalor.stock.bean.market;

import com.fentalor.stock.utils.YxUtils;

/**
 * The header row of a market page section: its tag is the section code, its title the section's
 * name in that market.
 */
public class BaseFlowBean extends BaseQuoteBean {
    private final String market;

    public BaseFlowBean() {
        this(null, null);
    }

    public BaseFlowBean(String code, String market) {
        setTag(code);
        this.market = market;
    }

    public String getMarket() {
        return market;
    }

    public String getTitle() {
        return getTag() == null ? "" : YxUtils.getMarketTitle(market, getTag());
    }
}
