/*
 * Keeps the depth curve of one security over gear price levels. It shares the response class
 * DeepOrderBookResponse with the deep order book but takes only its depth chart part. Both the key
 * and the query are built from the stock and gear.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.DeepOrderBookResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import io.reactivex.rxjava3.core.Observable;

/**
 * The depth curve of a security over gear price levels.
 */
public class DepthChartStream extends DomainModelStream {
    private final SecuID stock;
    private final int gear;
    private DepthChartQuoteData depthChartQuoteData;

    public DepthChartStream(SecuID stock, int gear) {
        this.stock = stock;
        this.gear = gear;
    }

    @Override
    public String getKeyValue() {
        // For example, stock id "a" with gear 10 gives "depthchart:a:10".
        return "depthchart:" + stock.getId() + ":" + gear;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        depthChartQuoteData = ((DepthChartStream) stream).depthChartQuoteData;
    }

    @Override
    public Observable<QuoteHttpResponse<DeepOrderBookResponse>> query(QuoteHttpLoader loader) {
        return loader.sendDepthChartStream(stock, gear);
    }

    @Override
    public Class<?> getDataType() {
        return DeepOrderBookResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        depthChartQuoteData = ((DeepOrderBookResponse) data).getDepthChartData();
        // A response without depth chart data leaves the field null and reports no data; any
        // non-null chart counts, however empty.
        return depthChartQuoteData != null;
    }

    public DepthChartQuoteData getDepthChartQuoteData() {
        return depthChartQuoteData;
    }
}
