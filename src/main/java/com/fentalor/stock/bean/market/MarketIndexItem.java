/*
 * The constructor picks three index ids by market code: "us" and "hs" by name, and anything else,
 * null included, as HK. It keeps only the stocks that Stock.newStock resolves. Quotes and trends
 * arrive later through updateQuote and updateTrend, keyed by stock id, so getQuote and getTrend
 * return null for a stock until its data has come.
 */
package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index carousel at the top of a market page: the market's main indexes, their latest quotes
 * and intraday trends (keyed by stock id), and the carousel page shown.
 */
public class MarketIndexItem extends BaseQuoteBean {
    private final List<Stock> stocks = new ArrayList<>();
    private final Map<String, QuoteInfo> quotes = new HashMap<>();
    private final Map<String, TrendData> trends = new HashMap<>();
    private int pageIndex;
    private int layoutType;

    public MarketIndexItem(String market) {
        // A null market would make the switch on a String throw, so it becomes "" and takes the HK
        // default.
        market = market == null ? "" : market;
        this.market = market;
        String[] ids;
        switch (market) {
            case "us":
                ids = new String[]{"us.DJI", "us.IXIC", "us.SPX"};
                break;
            case "hs":
                ids = new String[]{"sh000001", "sz399001", "sz399006"};
                break;
            default:
                ids = new String[]{"hkHSI", "hkHSCEI", "hkHSTECH"};
                break;
        }
        for (String id : ids) {
            Stock stock = Stock.newStock(id);
            // Ids that Stock.newStock cannot resolve are skipped, so the list may hold fewer than
            // three stocks.
            if (stock != null) {
                stocks.add(stock);
            }
        }
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    public QuoteInfo getQuote(Stock stock) {
        return quotes.get(stock.getId());
    }

    public TrendData getTrend(Stock stock) {
        return trends.get(stock.getId());
    }

    public void updateQuote(QuoteInfo info) {
        // A quote without a stock is dropped; a newer quote for the same id replaces the older
        // one.
        if (info != null && info.getStock() != null) {
            quotes.put(info.getStock().getId(), info);
        }
    }

    public void updateTrend(TrendData trend, String stockId) {
        trends.put(stockId, trend);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getPageCount(int pageSize) {
        // Rounds up: 3 stocks with pageSize 2 give (3 + 1) / 2 = 2 pages; pageSize must be
        // positive.
        return (stocks.size() + pageSize - 1) / pageSize;
    }
}
