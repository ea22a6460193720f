/*
 * Fetches the time-sharing minutes of several securities over days under one level. The key lists
 * every id in order. onData rebuilds a map from market plus symbol to each security's minute list,
 * and copyData takes the whole map from another stream of this class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.MultipleTimeSharingResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

/**
 * The time-sharing minutes of several securities, keyed by security id (e.g. "hk00700").
 */
public class MultipleTimeSharingStream extends DomainModelStream {
    private final List<StockID> ids;
    private final int days;
    private final int level;
    private Map<String, List<TimeSharingData>> dataInfos;

    public MultipleTimeSharingStream(List<StockID> ids, int days, int level) {
        this.ids = ids;
        this.days = days;
        this.level = level;
    }

    @Override
    public String getKeyValue() {
        StringBuilder sb = new StringBuilder("multitimesharing:");
        for (StockID id : ids) {
            // Each id is followed by a comma, e.g. ids "a" and "b" with days 5 and level 1 give
            // "multitimesharing:a,b,5:1".
            sb.append(id).append(',');
        }
        return sb.append(days).append(':').append(level).toString();
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        dataInfos = ((MultipleTimeSharingStream) stream).dataInfos;
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> query(QuoteHttpLoader loader) {
        // days is sent as a string and level as an int.
        return loader.queryMultipleTimeSharing(ids, String.valueOf(days), level);
    }

    @Override
    public Class<?> getDataType() {
        return MultipleTimeSharingResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        // A fresh LinkedHashMap on every call drops earlier entries and keeps the response's
        // order.
        dataInfos = new LinkedHashMap<>();
        List<MultipleTimeSharingResponse.Item> list = ((MultipleTimeSharingResponse) data).getList();
        if (list != null) {
            for (MultipleTimeSharingResponse.Item item : list) {
                // The map key joins market and symbol with no separator. A later item with the
                // same key replaces an earlier one.
                dataInfos.put(item.getMarket() + item.getSymbol(), item.getList());
            }
        }
        // Any item counts, even one whose minute list is null; a null response list gives an empty
        // map and no data.
        return !dataInfos.isEmpty();
    }

    public Map<String, List<TimeSharingData>> getDataInfos() {
        return dataInfos;
    }
}
