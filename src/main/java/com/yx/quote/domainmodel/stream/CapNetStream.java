/*
 * Holds one security's daily net capital inflow list. query asks the loader with the stock's id
 * and its type1 as a string; onData keeps the response's list and reports whether it has any
 * entry; copyData takes the list of another stream of this class. The key depends only on the
 * stock id, so two streams for the same security give the same key.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.CapNetResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.CapNetData;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The net capital inflow of a security per day.
 */
public class CapNetStream extends DomainModelStream {
    private final Stock stock;
    private List<CapNetData> datas;

    public CapNetStream(Stock stock) {
        this.stock = stock;
    }

    @Override
    public String getKeyValue() {
        // Only the id goes into the key. The type1 that query sends does not, so two Stock objects
        // with the same id but another type1 give one key.
        return "capnet:" + stock.getId();
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        datas = ((CapNetStream) stream).datas;
    }

    @Override
    public Observable<QuoteHttpResponse<CapNetResponse>> query(QuoteHttpLoader loader) {
        return loader.queryCapNet(stock.getId(), String.valueOf(stock.getType1()));
    }

    @Override
    public Class<?> getDataType() {
        return CapNetResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        datas = ((CapNetResponse) data).getList();
        // A null or empty list counts as no data, yet datas still keeps it, so getDatas can return
        // null or an empty list after a call.
        return datas != null && !datas.isEmpty();
    }

    public Stock getStock() {
        return stock;
    }

    public List<CapNetData> getDatas() {
        return datas;
    }

    public void setDatas(List<CapNetData> datas) {
        this.datas = datas;
    }
}
