package market;

/**
 * A page of account data for one market: it follows the market it is given and reloads on
 * request.
 */
public interface MarketListener {
    void setMarket(String market);

    void refresh();
}
