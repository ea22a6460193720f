/*
 * Keeps the quotes of one or more securities, fetched through query or kept current by
 * subscription when the constructor's flag allows it. query and the subscribe request carry the
 * same ids, type and quoteLevel. onData replaces the whole list, while copyData merges another
 * stream's quotes into this one by stock id and grey market. So a push that carries only the
 * securities that changed updates them and leaves the rest in place.
 */
package com.yx.quote.domainmodel.stream;

import android.text.TextUtils;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.RealtimeRequest;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.RealtimeResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The quotes of one or more securities. A push carries only the securities that changed.
 */
public class RealtimeStream extends SubscribableStream {
    private final List<StockID> ids;
    private final String type;
    private final int quoteLevel;
    private List<QuoteInfo> infos;

    public RealtimeStream(List<StockID> ids, boolean subscribe, String type, int quoteLevel) {
        this.ids = ids;
        this.type = type;
        this.quoteLevel = quoteLevel;
        // The constructor's subscribe flag is handed to the base class, so one stream class can
        // serve both one-off and pushed quotes.
        setSubscribeEnable(subscribe);
    }

    @Override
    public String getKeyValue() {
        StringBuilder sb = new StringBuilder("realtime:");
        for (StockID id : ids) {
            sb.append(id).append(',');
        }
        // Each id is followed by a comma, e.g. ids "a" and "b" with type "t" and level 1 give
        // "realtime:a,b,t:1".
        return sb.append(type).append(':').append(quoteLevel).toString();
    }

    /**
     * Merges the other stream's quotes into these by security and grey market; an older quote
     * does not replace a newer one unless QuoteManager merges ignoring time.
     */
    @Override
    protected void copyData(DomainModelStream stream) {
        List<QuoteInfo> others = ((RealtimeStream) stream).infos;
        if (others == null) {
            // A stream without quotes leaves the current list as it is.
            return;
        }
        // The merge works on a copy, so the list object that infos held before is not changed in
        // place.
        List<QuoteInfo> merged = infos == null ? new ArrayList<>() : new ArrayList<>(infos);
        for (QuoteInfo other : others) {
            int index = indexOf(merged, other);
            if (index < 0) {
                merged.add(other);
            } else if (QuoteManager.isMergeQuoteIgnoreTime() || quoteTime(other) >= quoteTime(merged.get(index))) {
                merged.set(index, other);
            }
        }
        infos = merged;
    }

    private static int indexOf(List<QuoteInfo> list, QuoteInfo info) {
        for (int i = 0; i < list.size(); i++) {
            QuoteInfo item = list.get(i);
            // A quote matches only when both grey market and stock id agree; TextUtils.equals also
            // matches two null ids.
            if (item.getGreyMarket() == info.getGreyMarket() && TextUtils.equals(item.getStockId(), info.getStockId())) {
                return i;
            }
        }
        return -1;
    }

    private static long quoteTime(QuoteInfo info) {
        // A quote with no quote data counts as time 0, so it never replaces a timed quote unless
        // time is ignored.
        return info.getQuote_data() == null ? 0 : info.getQuote_data().getTime();
    }

    @Override
    public Observable<QuoteHttpResponse<RealtimeResponse>> query(QuoteHttpLoader loader) {
        return loader.queryRealtimes(ids, type, quoteLevel);
    }

    @Override
    public Class<?> getDataType() {
        return RealtimeResponse.class;
    }

    @Override
    public Object getSubscribeParams() {
        return new RealtimeRequest(ids, type, quoteLevel);
    }

    @Override
    protected boolean onData(Object data) {
        // Unlike copyData, this replaces the whole list with the response's list.
        infos = ((RealtimeResponse) data).getList();
        return infos != null && !infos.isEmpty();
    }

    public List<StockID> getIds() {
        return ids;
    }

    public int getQuoteLevel() {
        return quoteLevel;
    }

    public List<QuoteInfo> getInfos() {
        return infos;
    }

    public boolean isSingleRequest() {
        // Based on the ids asked for, not on how many quotes arrived.
        return ids.size() == 1;
    }

    public StockID getSingleSecuID() {
        return ids.isEmpty() ? null : ids.get(0);
    }

    public QuoteInfo getSingleInfo() {
        // The first quote in list order, or null before any data arrives.
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * The quote of the given grey market (GreyType), or null.
     */
    public QuoteInfo getSingleInfo(int greyMarket) {
        if (infos != null) {
            for (QuoteInfo info : infos) {
                if (info.getGreyMarket() == greyMarket) {
                    return info;
                }
            }
        }
        return null;
    }
}
