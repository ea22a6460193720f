package quotedata;

import com.fentalor.stock.bean.KeyValuePair;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watchlist's quote store, by stock id: the last realtime quote, time-sharing line and quote
 * state of each stock, and the last fund quotes and fund lines.
 */
public class QuoteDataSource {
    private final Map<String, QuoteInfo> quotes = new ConcurrentHashMap<>();
    private final Map<String, List<TimeSharingData>> lines = new ConcurrentHashMap<>();
    private final Map<String, QuoteState> states = new ConcurrentHashMap<>();
    private volatile List<FundQuoteResponse.ListDTO> fundQuotes = Collections.emptyList();
    private volatile List<FundTimeSharingResponse.ListDTO> fundTimeSharing = Collections.emptyList();

    /**
     * With limit, a quote kept at a higher level than the user now holds for its market is not
     * given out.
     */
    public QuoteInfo getQuoteInfo(Stock stock, boolean limit) {
        if (stock == null) {
            return null;
        }
        QuoteInfo info = quotes.get(stock.getId());
        if (info != null && limit && info.getQuote_level() > permission(stock)) {
            return null;
        }
        return info;
    }

    public TrendData getTrendData(Stock stock, boolean limit) {
        if (stock == null) {
            return null;
        }
        List<TimeSharingData> line = lines.get(stock.getId());
        QuoteState state = states.get(stock.getId());
        if (line == null || (limit && state != null && state.quoteLevel > permission(stock))) {
            return null;
        }
        return TrendData.buildInstance(stock, line);
    }

    public QuoteState getQuoteState(Stock stock) {
        return stock == null ? null : states.get(stock.getId());
    }

    /**
     * Takes in quotes that arrived at the given level (push or not); they are kept only with
     * needSave. The key tells whether a stock moved between the grey market and its listing (its
     * stream group changes: subscribe again now), the value whether a stock's market status changed
     * (subscribe again a little later).
     */
    public KeyValuePair<Boolean, Boolean> requestQuotes(List<QuoteInfo> infos, boolean push, int level, boolean needSave) {
        boolean regroup = false;
        boolean statusChanged = false;
        if (infos != null) {
            for (QuoteInfo info : infos) {
                String id = info == null ? null : info.getStockId();
                if (id == null) {
                    continue;
                }
                if (info.getStock() != null) {
                    // the watchlist's stocks, rebuilt from ids, take the quote's name
                    Stock.newStock(info.getStock().getMarket(), info.getStock().getCode(), info.getStock().getName());
                }
                QuoteState state = new QuoteState(info, push);
                QuoteState old = states.put(id, state);
                if (old != null) {
                    regroup |= old.greyMarket != state.greyMarket;
                    statusChanged |= old.marketStatus != state.marketStatus;
                }
                if (needSave) {
                    quotes.put(id, info);
                }
            }
        }
        return KeyValuePair.of(regroup, statusChanged);
    }

    public void setTimeSharingData(Map<String, List<TimeSharingData>> data) {
        if (data != null) {
            lines.putAll(data);
        }
    }

    public void setFundQuotes(List<FundQuoteResponse.ListDTO> results) {
        fundQuotes = results == null ? Collections.emptyList() : results;
    }

    /**
     * The last fund quote of this OTC fund, or null.
     */
    public FundQuoteResponse.ListDTO getFundQuote(Stock stock) {
        for (FundQuoteResponse.ListDTO quote : fundQuotes) {
            if (stock != null && stock.getCode().equals(quote.symbol)) {
                return quote;
            }
        }
        return null;
    }

    public void setFundTimeSharing(List<FundTimeSharingResponse.ListDTO> results) {
        fundTimeSharing = results == null ? Collections.emptyList() : results;
    }

    private static int permission(Stock stock) {
        return SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
    }
}
