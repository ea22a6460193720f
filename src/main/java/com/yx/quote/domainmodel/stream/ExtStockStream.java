/*
 * Keeps the quotes of a share's other listings: the A/H counterpart (ah) and the ADR/H counterpart
 * (adr), either of which may be null. One query sends the stock and both counterparts. onData
 * keeps both parts of the response and succeeds when at least one arrived; copyData takes both
 * parts from another stream of this class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.ExtInfoResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The quotes of a share's other listings: its A/H counterpart and its ADR/H counterpart (adr).
 */
public class ExtStockStream extends DomainModelStream {
    private final Stock stock;
    private final Stock ah;
    private final Stock adr;
    private AHStockData ahStockData;
    private ADRHStockData adrhStockData;

    public ExtStockStream(Stock stock, Stock ah, Stock adr) {
        this.stock = stock;
        this.ah = ah;
        this.adr = adr;
    }

    @Override
    public String getKeyValue() {
        // A missing counterpart becomes an empty segment, e.g. stock "a" with no ah and adr "b"
        // gives "ext:a::b", so the key still shows which side is absent.
        return "ext:" + stock.getId() + ":" + (ah == null ? "" : ah.getId()) + ":" + (adr == null ? "" : adr.getId());
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        ExtStockStream other = (ExtStockStream) stream;
        // Both parts are copied together, so a null part in the other stream also clears this one.
        ahStockData = other.ahStockData;
        adrhStockData = other.adrhStockData;
    }

    @Override
    public Observable<QuoteHttpResponse<ExtInfoResponse>> query(QuoteHttpLoader loader) {
        return loader.queryExtQuote(stock, ah, adr);
    }

    @Override
    public Class<?> getDataType() {
        return ExtInfoResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        ExtInfoResponse response = (ExtInfoResponse) data;
        ahStockData = response.getAhStockData();
        adrhStockData = response.getAdrhStockData();
        // One part present is enough; the other may stay null, so callers check each getter for
        // null.
        return ahStockData != null || adrhStockData != null;
    }

    public Stock getAdr() {
        return adr;
    }

    public AHStockData getAHStockData() {
        return ahStockData;
    }

    public ADRHStockData getADRHStockData() {
        return adrhStockData;
    }
}
