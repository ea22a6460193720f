/*
 * Keeps the candles of one security: type is the candle period, direction the price adjustment,
 * and count candles are asked for back from start. query sends the full window, while the
 * subscription sends only id, type, direction and level. onData stores the list and the response's
 * price_base together, and copyData copies both, so they always come from the same response.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.KLineResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.KLineData;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The candles of a security: type is the candle period, direction the price adjustment, and
 * count candles are asked for back from start (0 the latest).
 */
public class KLineStream extends SubscribableStream {
    private final StockID id;
    private final int type;
    private final int direction;
    private final long start;
    private final int count;
    private final int level;
    /**
     * Set from each response rather than the constructor, and not part of the key.
     */
    private int price_base;
    private List<KLineData> datas;

    public KLineStream(StockID id, int type, int direction, long start, int count, int level) {
        this.id = id;
        this.type = type;
        this.direction = direction;
        this.start = start;
        this.count = count;
        this.level = level;
    }

    @Override
    public String getKeyValue() {
        // id is added through its string form, e.g. id "a", type 1, direction 0, start 0, count
        // 100, level 2 give "kline:a:1:0:0:100:2".
        return "kline:" + id + ":" + type + ":" + direction + ":" + start + ":" + count + ":" + level;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        KLineStream other = (KLineStream) stream;
        price_base = other.price_base;
        datas = other.datas;
    }

    @Override
    public Observable<QuoteHttpResponse<KLineResponse>> query(QuoteHttpLoader loader) {
        // Every number except level is sent as a string, in the order type, start, direction,
        // count.
        return loader.queryKLineDatas(id, String.valueOf(type), String.valueOf(start), String.valueOf(direction),
                String.valueOf(count), level);
    }

    @Override
    public Class<?> getDataType() {
        return KLineResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        // start and count are left out, so a push follows the period, adjustment and level rather
        // than the queried window.
        return params("id", id, "type", type, "direction", direction, "level", level);
    }

    @Override
    protected boolean onData(Object data) {
        KLineResponse response = (KLineResponse) data;
        // price_base is updated even when the list turns out empty.
        price_base = response.getPrice_base();
        datas = response.getList();
        return datas != null && !datas.isEmpty();
    }

    public StockID getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getPrice_base() {
        return price_base;
    }

    public List<KLineData> getDatas() {
        return datas;
    }

    public int getDataSize() {
        // Returns 0 before any data arrives and when the last list was null.
        return datas == null ? 0 : datas.size();
    }
}
