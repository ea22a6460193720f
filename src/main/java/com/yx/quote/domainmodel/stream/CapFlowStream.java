/*
 * Fetches and holds one security's capital flow for the stream framework. getKeyValue builds the
 * key from the stock's id. query asks the HTTP loader by id and type1, onData stores the decoded
 * result, and copyData takes the data from another stream of the same class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.CapFlowResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.CapFlowData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The day's capital flow of a security by order size.
 */
public class CapFlowStream extends DomainModelStream {
    private final Stock stock;
    private CapFlowData data;

    public CapFlowStream(Stock stock) {
        this.stock = stock;
    }

    @Override
    public String getKeyValue() {
        // Gives "capflow:" followed by the stock's id. A null stock throws here.
        return "capflow:" + stock.getId();
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        // Casts without a check, so the argument must be a CapFlowStream, and both streams then
        // share the same data reference.
        data = ((CapFlowStream) stream).data;
    }

    @Override
    public Observable<QuoteHttpResponse<CapFlowResponse>> query(QuoteHttpLoader loader) {
        // type1 is passed as its decimal string, so a type1 of 2 is sent as "2".
        return loader.queryCapFlow(stock.getId(), String.valueOf(stock.getType1()));
    }

    @Override
    public Class<?> getDataType() {
        return CapFlowResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        // Stores the object as the current data and returns true for every input.
        this.data = (CapFlowData) data;
        return true;
    }

    public CapFlowData getData() {
        return data;
    }
}
