/*
 * Keeps the trades of one security: count trades after trade seq at time, in the market session
 * marketStatus. query sends all of these values, while the subscription sends only id and level.
 * onData keeps the trade list, and copyData takes it from another stream of this class.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.TickResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.TickData;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The trades of a security: count trades after trade seq at time, in the market session
 * marketStatus.
 */
public class TickStream extends SubscribableStream {
    private final StockID id;
    private final int marketStatus;
    private final long seq;
    private final long time;
    private final int count;
    private final int level;
    private List<TickData> datas;

    public TickStream(StockID id, int marketStatus, long seq, long time, int count, int level) {
        this.id = id;
        this.marketStatus = marketStatus;
        this.seq = seq;
        this.time = time;
        this.count = count;
        this.level = level;
    }

    @Override
    public String getKeyValue() {
        // id is added through its string form, e.g. id "a", status 2, seq 0, time 0, count 50,
        // level 1 give "tick:a:2:0:0:50:1".
        return "tick:" + id + ":" + marketStatus + ":" + seq + ":" + time + ":" + count + ":" + level;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        datas = ((TickStream) stream).datas;
    }

    @Override
    public Observable<QuoteHttpResponse<TickResponse>> query(QuoteHttpLoader loader) {
        // The loader takes marketStatus last, not second as in the constructor.
        return loader.queryTick(id, seq, time, count, level, marketStatus);
    }

    @Override
    public Class<?> getDataType() {
        return TickResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        // Only id and level are subscribed, so pushes do not depend on seq, time, count or
        // marketStatus.
        return params("id", id, "level", level);
    }

    @Override
    protected boolean onData(Object data) {
        datas = ((TickResponse) data).getList();
        // A null or empty list counts as no trades, yet it still replaces the earlier list.
        return datas != null && !datas.isEmpty();
    }

    public List<TickData> getDatas() {
        return datas;
    }
}
