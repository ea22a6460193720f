/*
 * Keeps the depth order book of one security over gear price levels, fetched through query or kept
 * current by subscription. query and the subscribe parameters send the stock, gear and merge, and
 * the key also adds type. onData takes the deep order part of the response and counts any non-null
 * book as data; copyData takes that book from another stream of this class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.DeepOrderBookResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import io.reactivex.rxjava3.core.Observable;

/**
 * The depth order book of a security: gear price levels, merged by price or order by order.
 */
public class DeepOrderBookStream extends SubscribableStream {
    private final SecuID stock;
    private final int type;
    private final boolean merge;
    private final int gear;
    private DeepOrderQuoteData deepOrderData;

    public DeepOrderBookStream(SecuID stock, int type, boolean merge, int gear) {
        this.stock = stock;
        this.type = type;
        this.merge = merge;
        this.gear = gear;
    }

    @Override
    public String getKeyValue() {
        // type is part of the key but is neither queried nor subscribed, so streams that differ
        // only in type get separate keys yet send the same request.
        return "deepbook:" + stock.getId() + ":" + type + ":" + merge + ":" + gear;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        deepOrderData = ((DeepOrderBookStream) stream).deepOrderData;
    }

    @Override
    public Observable<QuoteHttpResponse<DeepOrderBookResponse>> query(QuoteHttpLoader loader) {
        return loader.sendDeepBookStream(stock, gear, merge);
    }

    @Override
    public Class<?> getDataType() {
        return DeepOrderBookResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        // gear is sent under the name "level" and merge under "noHK", so the server names differ
        // from the fields.
        return params("market", stock.getMarket(), "code", stock.getCode(), "level", gear, "noHK", merge);
    }

    @Override
    protected boolean onData(Object data) {
        deepOrderData = ((DeepOrderBookResponse) data).getDeepOrderData();
        // Unlike the list streams, success needs only a non-null book; a book with no levels still
        // counts as data.
        return deepOrderData != null;
    }

    public DeepOrderQuoteData getDeepOrderData() {
        return deepOrderData;
    }
}
