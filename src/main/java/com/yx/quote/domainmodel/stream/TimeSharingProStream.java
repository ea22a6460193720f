/*
 * Loads one security's multi-day time-sharing data with its sessions kept apart. query asks the
 * loader for days, level and type, and onData then turns the response into one TimeSharingBean per
 * day, keyed by session type, and records price_base. copyData lets another stream with the same
 * key take over those results. The getters read beans by day index, and getTimeSharingSimpleList
 * and getDatas flatten them; before any data arrives they give zero, null or empty lists.
 */
package com.yx.quote.domainmodel.stream;

import android.util.SparseArray;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.TimeSharingProResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The time-sharing minutes of one security over days days, each day split into its sessions.
 * type selects the sessions asked for (0 all of them).
 */
public class TimeSharingProStream extends SubscribableStream {
    /**
     * One day: its minutes per session type (1 pre-market, 2 regular, 3 after-hours), in session
     * order.
     */
    public static class TimeSharingBean extends SparseArray<List<TimeSharingData>> {
        private final long date;

        public TimeSharingBean(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        /**
         * SparseArray keeps its keys in ascending order, so index 0 is the lowest session type
         * present, not necessarily type 1; a day holding only types 2 and 3 has type 2 at index 0.
         */
        public List<TimeSharingData> valueAtIndex(int index) {
            return valueAt(index);
        }
    }

    private final StockID id;
    private final int days;
    private final int type;
    private final int level;
    private int price_base;
    /**
     * Null until the first onData or copyData; each getter treats null as no days.
     */
    private List<TimeSharingBean> beans;

    public TimeSharingProStream(StockID id, int days, int type, int level) {
        this.id = id;
        this.days = days;
        this.type = type;
        this.level = level;
    }

    @Override
    public String getKeyValue() {
        // With days 5, type 0 and level 1 this gives "timesharingpro:" + id + ":5:0:1", so streams
        // differing in any of the four values get distinct keys.
        return "timesharingpro:" + id + ":" + days + ":" + type + ":" + level;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        TimeSharingProStream other = (TimeSharingProStream) stream;
        price_base = other.price_base;
        // The list is assigned by reference, so both streams then hold the very same beans.
        beans = other.beans;
    }

    @Override
    public Observable<QuoteHttpResponse<TimeSharingProResponse>> query(QuoteHttpLoader loader) {
        // The loader takes level before type, and it takes days as text.
        return loader.queryTimeSharingPro(id, String.valueOf(days), level, type, null);
    }

    @Override
    public Class<?> getDataType() {
        return TimeSharingProResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        return params("id", id, "days", days, "type", type, "level", level);
    }

    @Override
    protected boolean onData(Object data) {
        TimeSharingProResponse response = (TimeSharingProResponse) data;
        price_base = response.getPrice_base();
        // A fresh list on every response, so new data replaces the earlier days rather than adding
        // to them.
        beans = new ArrayList<>();
        if (response.getDays() != null) {
            for (TimeSharingProResponse.DayBean day : response.getDays()) {
                TimeSharingBean bean = new TimeSharingBean(day.getDate());
                if (day.getSessions() != null) {
                    for (TimeSharingProResponse.SessionBean session : day.getSessions()) {
                        // put replaces, so if a day lists the same session type twice only the
                        // last list is kept; a null list is stored as is and skipped later by
                        // getTimeSharingSimpleList.
                        bean.put(session.getType(), session.getList());
                    }
                }
                beans.add(bean);
            }
        }
        // False when days was null or empty; a day without sessions still counts as data.
        return !beans.isEmpty();
    }

    public StockID getId() {
        return id;
    }

    public int getDays() {
        return days;
    }

    public int getPrice_base() {
        return price_base;
    }

    public int getDataOfDays() {
        return beans == null ? 0 : beans.size();
    }

    public TimeSharingBean getTimeSharingBean(int day) {
        // Null for a negative or too large index and before any data, so callers must check.
        return beans == null || day < 0 || day >= beans.size() ? null : beans.get(day);
    }

    /**
     * All minutes of a day, session after session.
     */
    public List<TimeSharingData> getTimeSharingSimpleList(int day) {
        List<TimeSharingData> list = new ArrayList<>();
        TimeSharingBean bean = getTimeSharingBean(day);
        if (bean != null) {
            for (int i = 0; i < bean.size(); i++) {
                // Skips session slots whose list came back null.
                if (bean.valueAt(i) != null) {
                    list.addAll(bean.valueAt(i));
                }
            }
        }
        return list;
    }

    /**
     * All minutes of all days, oldest first.
     */
    public List<TimeSharingData> getDatas() {
        List<TimeSharingData> list = new ArrayList<>();
        // Days are appended in index order, which is the order the response listed them.
        for (int day = 0; day < getDataOfDays(); day++) {
            list.addAll(getTimeSharingSimpleList(day));
        }
        return list;
    }
}
