/*
 * Fetches the chip distribution of one security id for count days from startDate under one price
 * adjustment (rights). All four constructor values go into both the key and the query, so streams
 * that differ in any of them get separate keys. onData stores the data object and reports success
 * only when its list has entries; copyData takes that object from another stream of this class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.ChipDistributionResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The chip distribution of a security (by id) for count days from startDate, with the given
 * price adjustment (rights).
 */
public class ChipDistributionStream extends DomainModelStream {
    private final String id;
    private final long startDate;
    private final int count;
    private final int rights;
    private ChipDistributionData data;

    public ChipDistributionStream(String id, long startDate, int count, int rights) {
        this.id = id;
        this.startDate = startDate;
        this.count = count;
        this.rights = rights;
    }

    @Override
    public String getKeyValue() {
        // For example, id "a", startDate 20, count 5 and rights 1 give "chip:a:20:5:1".
        return "chip:" + id + ":" + startDate + ":" + count + ":" + rights;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        data = ((ChipDistributionStream) stream).data;
    }

    @Override
    public Observable<QuoteHttpResponse<ChipDistributionResponse>> query(QuoteHttpLoader loader) {
        // The loader takes these in the order id, rights, count, startDate, not in the
        // constructor's order, so keep the order when changing either side.
        return loader.queryChipDistribution(id, rights, count, startDate);
    }

    @Override
    public Class<?> getDataType() {
        return ChipDistributionResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        this.data = (ChipDistributionData) data;
        // Success needs a non-empty list, but the object is kept even when its list is null or
        // empty.
        return this.data.getList() != null && !this.data.getList().isEmpty();
    }

    public ChipDistributionData getData() {
        return data;
    }
}
