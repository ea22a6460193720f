/*
 * Fetches a page of the option chain of one underlying for one expiry: count strikes from the
 * strike nextPageBegin in direction. All six constructor values go into both the key and the
 * query. onData keeps the call and put lists and the response's next page start, and copyData
 * copies all three together.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.OptionChainResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.data.OptionChainData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * A page of the option chain of an underlying for one expiry: count strikes from nextPageBegin
 * (a strike price) in direction, with calls and puts paired by strike.
 */
public class OptionChainStream extends DomainModelStream {
    private final SecuID stock;
    private final long maturityDate;
    private final double nextPageBegin;
    private final int count;
    private final int direction;
    private final int maturityPeriodType;
    /**
     * The next page start from the last response, which getNextPageBegin returns. It is separate
     * from the constructor's nextPageBegin, which is where this page began.
     */
    private double nextPage;
    private List<OptionChainData> call;
    private List<OptionChainData> put;

    public OptionChainStream(SecuID stock, long maturityDate, double nextPageBegin, int count, int direction, int maturityPeriodType) {
        this.stock = stock;
        this.maturityDate = maturityDate;
        this.nextPageBegin = nextPageBegin;
        this.count = count;
        this.direction = direction;
        this.maturityPeriodType = maturityPeriodType;
    }

    @Override
    public String getKeyValue() {
        // nextPageBegin goes in through the double's string form, e.g. 350 appears as "350.0".
        return "optionchain:" + stock.getId() + ":" + maturityDate + ":" + nextPageBegin + ":" + count + ":" + direction + ":" + maturityPeriodType;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        OptionChainStream other = (OptionChainStream) stream;
        nextPage = other.nextPage;
        call = other.call;
        put = other.put;
    }

    @Override
    public Observable<QuoteHttpResponse<OptionChainResponse>> query(QuoteHttpLoader loader) {
        // The loader takes market and code separately rather than the SecuID.
        return loader.queryOptionChain(stock.getMarket(), stock.getCode(), maturityDate, nextPageBegin, count, direction, maturityPeriodType);
    }

    @Override
    public Class<?> getDataType() {
        return OptionChainResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        OptionChainResponse response = (OptionChainResponse) data;
        nextPage = response.getNextPageBegin();
        call = response.getCall();
        put = response.getPut();
        // Only calls decide success, so a page with puts but no calls counts as no data.
        return call != null && !call.isEmpty();
    }

    public double getNextPageBegin() {
        // This returns the value from the response, not the constructor field of the same name, so
        // use it to ask for the following page.
        return nextPage;
    }

    public List<OptionChainData> getCall() {
        return call;
    }

    public List<OptionChainData> getPut() {
        return put;
    }
}
