/*
 * Keeps the day's trade statistics by price for one market and code, either fetched once through
 * query or kept current as a SubscribableStream through getSubscribeParams. The same market, code,
 * type and greyType go into the key, the query and the subscribe parameters, so all three stay in
 * step. onData stores the statistics and reports success only when price data is present.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.DealStaticsResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The day's trade statistics of a security by price, of its normal or grey quote (greyType); type
 * selects the statistics asked for (0 all trades).
 */
public class DealStaticsStream extends SubscribableStream {
    private final String market;
    private final String code;
    private final int type;
    private final int greyType;
    private DealStaticsData dealStaticsData;

    public DealStaticsStream(String market, String code, int type, int greyType) {
        this.market = market;
        this.code = code;
        this.type = type;
        this.greyType = greyType;
    }

    @Override
    public String getKeyValue() {
        // market and code are joined with no separator, e.g. "hk", "00700", type 0, greyType 1
        // give "dealstatics:hk00700:0:1".
        return "dealstatics:" + market + code + ":" + type + ":" + greyType;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        dealStaticsData = ((DealStaticsStream) stream).dealStaticsData;
    }

    @Override
    public Observable<QuoteHttpResponse<DealStaticsResponse>> query(QuoteHttpLoader loader) {
        // greyType comes before type here, the reverse of the constructor. The remaining zeros and
        // null are passed unchanged on every query.
        return loader.queryDealStatics(market, code, greyType, type, 0, 0, null, 0, 0);
    }

    @Override
    public Class<?> getDataType() {
        return DealStaticsResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        // The subscription names code "symbol" and greyType "greyMarket", unlike the field names.
        return params("market", market, "symbol", code, "type", type, "greyMarket", greyType);
    }

    @Override
    protected boolean onData(Object data) {
        dealStaticsData = (DealStaticsData) data;
        // Only the price list decides success. A null or empty price list counts as no data, while
        // the whole statistics object is still kept for getDealStaticsData.
        return dealStaticsData.getPriceData() != null && !dealStaticsData.getPriceData().isEmpty();
    }

    public DealStaticsData getDealStaticsData() {
        return dealStaticsData;
    }
}
