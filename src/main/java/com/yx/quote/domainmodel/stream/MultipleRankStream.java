/*
 * Fetches one or more rank lists in one request. name tells apart the screens that ask for the
 * same lists. The key is built from name, the excludeNotSHSC flag and each RankInfo's own key.
 * query sends the same infos and flag in a MultipleRankRequest. onData keeps the returned list of
 * ranks, and the single-rank getters read its first entry.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.request.MultipleRankRequest;
import com.yx.quote.conduct.http.api.response.MultipleRankResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * One or more rank lists asked for together; name tells apart the screens that ask for the same
 * lists.
 */
public class MultipleRankStream extends DomainModelStream {
    private final String name;
    private final List<RankInfo> infos;
    /**
     * Defaults to 0 and is not final, so it must be set before the key or the query is taken to
     * affect them.
     */
    private int excludeNotSHSC;
    private List<RankInfo> rankInfoList;

    public MultipleRankStream(String name, List<RankInfo> infos) {
        this.name = name;
        this.infos = infos;
    }

    @Override
    public String getKeyValue() {
        // For example, name "home", flag 1 and two infos keyed "a" and "b" give "rank:home:1,a,b".
        // The flag is read at each call, so setting it later changes the key.
        StringBuilder sb = new StringBuilder("rank:").append(name).append(':').append(excludeNotSHSC);
        for (RankInfo info : infos) {
            sb.append(',').append(info.getKeyValue());
        }
        return sb.toString();
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        rankInfoList = ((MultipleRankStream) stream).rankInfoList;
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleRankResponse>> query(QuoteHttpLoader loader) {
        // A new request is built on each call from the current infos and flag.
        return loader.queryMultiRankStockDatas(new MultipleRankRequest(infos, excludeNotSHSC));
    }

    @Override
    public Class<?> getDataType() {
        return MultipleRankResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        rankInfoList = ((MultipleRankResponse) data).getList();
        // A null or empty list counts as no data and leaves rankInfoList null or empty.
        return rankInfoList != null && !rankInfoList.isEmpty();
    }

    /**
     * 1 leaves out A shares outside Stock Connect.
     */
    public void setExcludeNotSHSC(int excludeNotSHSC) {
        this.excludeNotSHSC = excludeNotSHSC;
    }

    public List<RankInfo> getRankInfoList() {
        return rankInfoList;
    }

    public RankInfo getSingleRank() {
        // Null both before any data arrives and after an empty response.
        return rankInfoList == null || rankInfoList.isEmpty() ? null : rankInfoList.get(0);
    }

    /**
     * The quotes of the first list.
     */
    public List<QuoteInfo> getSingleRankInfo() {
        RankInfo rank = getSingleRank();
        // Passes on null when there is no first rank; otherwise returns that rank's quotes as they
        // are, which may themselves be null.
        return rank == null ? null : rank.getDatas();
    }
}
