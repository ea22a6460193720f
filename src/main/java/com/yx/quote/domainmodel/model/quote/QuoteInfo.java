/*
 * Holds one security's quote as received and derives the US extended-hours state from three
 * inputs: the stock's market, the market status code and whether a simple quote is present. The
 * session checks build on one another, so isSimpleQuoteHours is true only when the stock is in
 * market "us", the status is 31 or 32, and simple_quote is set.
 */
package com.yx.quote.domainmodel.model.quote;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.BrokerQuoteData;
import com.yx.quote.domainmodel.model.quote.data.CryptosPositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.CryptosQuoteData;
import com.yx.quote.domainmodel.model.quote.data.MarketStatusInfo;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData;

/**
 * The quote of one security as the server sends it: the security, the price decimals (price_base),
 * the market state and the quote parts its kind has. simple_quote carries the US pre/after-hours
 * quote; greyMarket tells which of the security's quotes (GreyType) this is.
 */
public class QuoteInfo {
    private Stock stock;
    private int price_base;
    private int quote_level;
    /**
     * Starts at 1, GreyType.NORMAL, so a quote not told otherwise counts as the security's normal
     * quote rather than its grey-market one.
     */
    private int greyMarket = 1;
    private MarketStatusInfo market_status_info;
    private QuoteData quote_data;
    private SimpleQuoteData simple_quote;
    private PositionQuoteData position_quote;
    private BrokerQuoteData broker_quote;
    private CryptosQuoteData cryptos_quote_data;
    private CryptosPositionQuoteData cryptos_position_quote;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public int getPrice_base() {
        return price_base;
    }

    public void setPrice_base(int price_base) {
        this.price_base = price_base;
    }

    public int getQuote_level() {
        return quote_level;
    }

    public void setQuote_level(int quote_level) {
        this.quote_level = quote_level;
    }

    public int getGreyMarket() {
        return greyMarket;
    }

    public void setGreyMarket(int greyMarket) {
        this.greyMarket = greyMarket;
    }

    public MarketStatusInfo getMarket_status_info() {
        return market_status_info;
    }

    public void setMarket_status_info(MarketStatusInfo market_status_info) {
        this.market_status_info = market_status_info;
    }

    public QuoteData getQuote_data() {
        return quote_data;
    }

    public void setQuote_data(QuoteData quote_data) {
        this.quote_data = quote_data;
    }

    public SimpleQuoteData getSimple_quote() {
        return simple_quote;
    }

    public void setSimple_quote(SimpleQuoteData simple_quote) {
        this.simple_quote = simple_quote;
    }

    public PositionQuoteData getPosition_quote() {
        return position_quote;
    }

    public void setPosition_quote(PositionQuoteData position_quote) {
        this.position_quote = position_quote;
    }

    public BrokerQuoteData getBroker_quote() {
        return broker_quote;
    }

    public CryptosQuoteData getCryptos_quote_data() {
        return cryptos_quote_data;
    }

    public void setCryptos_quote_data(CryptosQuoteData cryptos_quote_data) {
        this.cryptos_quote_data = cryptos_quote_data;
    }

    public CryptosPositionQuoteData getCryptos_position_quote() {
        return cryptos_position_quote;
    }

    public void setCryptos_position_quote(CryptosPositionQuoteData cryptos_position_quote) {
        this.cryptos_position_quote = cryptos_position_quote;
    }

    public String getStockId() {
        // Null when no stock is attached, so callers that key quotes by id must handle a null key.
        return stock == null ? null : stock.getId();
    }

    private int marketStatus() {
        // Falls back to 0 when no status info arrived; 0 matches neither 31 nor 32, so every
        // session check below is then false.
        return market_status_info == null ? 0 : market_status_info.getStatus();
    }

    /**
     * US pre-market session (market status 31).
     */
    public boolean isSimplePreHours() {
        // isUSStock accepts only market "us", so an option quoted in "usoption" never counts as
        // pre-market here, even with status 31.
        return stock != null && stock.isUSStock() && marketStatus() == 31;
    }

    /**
     * US after-hours session (market status 32).
     */
    public boolean isSimpleAfterHours() {
        return stock != null && stock.isUSStock() && marketStatus() == 32;
    }

    /**
     * Gives the same result as isSimpleAfterHours.
     */
    public boolean isSimpleAfterHourTrading() {
        return isSimpleAfterHours();
    }

    public boolean isSimpleHours() {
        // The status holds one value at a time, so at most one of the two checks is true.
        return isSimplePreHours() || isSimpleAfterHours();
    }

    /**
     * In pre or after hours with a simple quote to show.
     */
    public boolean isSimpleQuoteHours() {
        // Both conditions are needed: for example, status 32 with no simple_quote gives false,
        // because there is no extended-hours quote to show.
        return isSimpleHours() && simple_quote != null;
    }

    public boolean isSimpleQuotePreHours() {
        return isSimplePreHours() && simple_quote != null;
    }

    public boolean isSimpleQuoteAfterHours() {
        return isSimpleAfterHours() && simple_quote != null;
    }
}
