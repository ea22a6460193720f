/*
 * Loads one security's time-sharing data as a single flat list of minutes, either for days days at
 * a quote level or for one day when date is set through setDate before querying. onData stores the
 * response's price_base, day count and list, and copyData lets another stream with the same key
 * share them.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.TimeSharingResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The time-sharing minutes of one security over days days, or of the day date when it is set.
 */
public class TimeSharingStream extends DomainModelStream {
    private final StockID id;
    private final int days;
    private final int level;
    /**
     * Null until setDate; it is passed to the loader as is and is part of the key.
     */
    private Long date;
    private int price_base;
    private int dataOfDays;
    private List<TimeSharingData> datas;

    public TimeSharingStream(StockID id, int days, int level) {
        this.id = id;
        this.days = days;
        this.level = level;
    }

    @Override
    public String getKeyValue() {
        // date is appended even when null, giving for example "...:5:1:null", so a dated and an
        // undated stream never share a key.
        return "timesharing:" + id + ":" + days + ":" + level + ":" + date;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        TimeSharingStream other = (TimeSharingStream) stream;
        price_base = other.price_base;
        dataOfDays = other.dataOfDays;
        datas = other.datas;
    }

    @Override
    public Observable<QuoteHttpResponse<TimeSharingResponse>> query(QuoteHttpLoader loader) {
        // The session type argument is always 0 here.
        return loader.queryTimeSharing(id, String.valueOf(days), level, 0, date);
    }

    @Override
    public Class<?> getDataType() {
        return TimeSharingResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        TimeSharingResponse response = (TimeSharingResponse) data;
        price_base = response.getPrice_base();
        // Taken from the response's own count, not from the list, so it can differ from the days
        // asked for.
        dataOfDays = response.getDays();
        datas = response.getList();
        // False for a null or empty list; datas is overwritten either way, so getDatas may return
        // null after such a response.
        return datas != null && !datas.isEmpty();
    }

    public StockID getId() {
        return id;
    }

    public int getDays() {
        return days;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int getPrice_base() {
        return price_base;
    }

    public int getDataOfDays() {
        return dataOfDays;
    }

    public List<TimeSharingData> getDatas() {
        return datas;
    }
}
