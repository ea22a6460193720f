/*
 * Keeps the trades of one security by session: count trades after trade seq at time, with
 * marketSession the session the market is in. The constructor builds the request and the key once
 * from the same values. The same request object serves both query and the subscription. onData
 * keeps the trade list and the response's next seq, and copyData copies both together.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.request.TickProRequest;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.TickProResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.TickData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The trades of a security by session (US stocks): count trades of session after trade seq at
 * time; marketSession is the session the market is in.
 */
public class TickProStream extends SubscribableStream {
    private final TickProRequest request;
    private final String key;
    private long nextSeq;
    private List<TickData> datas;

    public TickProStream(SecuID stock, int session, int marketSession, long seq, long time, int count, int level) {
        // The request takes market and code separately and keeps every other value in the
        // constructor's order.
        request = new TickProRequest(stock.getMarket(), stock.getCode(), session, marketSession, seq, time, count, level);
        // The key uses the full stock id together with all seven values, so any change gives a new
        // key.
        key = "tickpro:" + stock.getId() + ":" + session + ":" + marketSession + ":" + seq + ":" + time + ":" + count + ":" + level;
    }

    @Override
    public String getKeyValue() {
        return key;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        TickProStream other = (TickProStream) stream;
        nextSeq = other.nextSeq;
        datas = other.datas;
    }

    @Override
    public Observable<QuoteHttpResponse<TickProResponse>> query(QuoteHttpLoader loader) {
        return loader.queryTickPro(request);
    }

    @Override
    public Class<?> getDataType() {
        return TickProResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        // The subscription reuses the query's request, so it carries the same seq, time and count
        // as the query.
        return request;
    }

    @Override
    protected boolean onData(Object data) {
        TickProResponse response = (TickProResponse) data;
        // nextSeq is taken even when the list is empty, so paging can continue from the server's
        // value.
        nextSeq = response.getNextSeq();
        datas = response.getList();
        return datas != null && !datas.isEmpty();
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public List<TickData> getDatas() {
        return datas;
    }
}
