package quotedata;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * What the watchlist last heard about one stock's quote: the level it came at, whether it was
 * pushed, its grey-market flag and its market status.
 */
public class QuoteState {
    public final int quoteLevel;
    public final boolean push;
    public final int greyMarket;
    public final int marketStatus;

    QuoteState(QuoteInfo info, boolean push) {
        this.quoteLevel = info.getQuote_level();
        this.push = push;
        this.greyMarket = info.getGreyMarket();
        this.marketStatus = info.getMarket_status_info() == null ? 0 : info.getMarket_status_info().getStatus();
    }
}
