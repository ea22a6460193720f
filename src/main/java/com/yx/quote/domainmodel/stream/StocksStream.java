/*
 * Runs a security search with a keyword, a result window (from, size), market and type filters,
 * exclusions and a daily margin value. Every filter goes into the key as Arrays.toString text.
 * query sends each array as comma-joined text, with "" for null. excludeNotSHSC is set after
 * construction and read by both the key and the query, so it must be set before either is used.
 * onData keeps the list of stocks found.
 */
package com.yx.quote.domainmodel.stream;

import android.text.TextUtils;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.StocksResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * A security search: keyword, the window (from, size) and the market and type filters.
 */
public class StocksStream extends DomainModelStream {
    private final String keyword;
    private final int from;
    private final int size;
    private final String[] markets;
    private final String[] excludeMarkets;
    private final int[] type1;
    private final int[] type2;
    private final int[] type3;
    private final int dailyMargin;
    private final int[] excludeType1;
    private final int[] excludeType2;
    private final int[] excludeType3;
    /**
     * Defaults to 0 and is the only filter that can change after construction.
     */
    private int excludeNotSHSC;
    private List<Stock> stocks;

    public StocksStream(String keyword, int from, int size, String[] markets, String[] excludeMarkets, int[] type1, int[] type2,
                        int[] type3, int dailyMargin, int[] excludeType1, int[] excludeType2, int[] excludeType3) {
        this.keyword = keyword;
        this.from = from;
        this.size = size;
        this.markets = markets;
        this.excludeMarkets = excludeMarkets;
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
        this.dailyMargin = dailyMargin;
        this.excludeType1 = excludeType1;
        this.excludeType2 = excludeType2;
        this.excludeType3 = excludeType3;
    }

    @Override
    public String getKeyValue() {
        // Arrays.toString gives "null" for a null array and "[1, 2]" for {1, 2}, so null and empty
        // arrays give different keys even though query sends "" for both.
        return "stocks:" + keyword + ":" + from + ":" + size + ":" + Arrays.toString(markets) + ":" + Arrays.toString(excludeMarkets)
                + ":" + Arrays.toString(type1) + ":" + Arrays.toString(type2) + ":" + Arrays.toString(type3) + ":" + dailyMargin
                + ":" + Arrays.toString(excludeType1) + ":" + Arrays.toString(excludeType2) + ":" + Arrays.toString(excludeType3)
                + ":" + excludeNotSHSC;
    }

    @Override
    protected void copyData(DomainModelStream stream) {
        stocks = ((StocksStream) stream).stocks;
    }

    private static String join(String[] values) {
        // A null array becomes ""; otherwise the values are comma-joined, e.g. {"hk", "us"} gives
        // "hk,us".
        return values == null ? "" : TextUtils.join(",", values);
    }

    private static String join(int[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int value : values) {
            // The comma is added only once the builder holds text. Every int adds at least one
            // character, so {1, 2, 3} gives "1,2,3" and an empty array gives "".
            sb.append(sb.length() == 0 ? "" : ",").append(value);
        }
        return sb.toString();
    }

    @Override
    public Observable<QuoteHttpResponse<StocksResponse>> query(QuoteHttpLoader loader) {
        // dailyMargin and excludeNotSHSC go as ints, and every array goes as joined text.
        return loader.searchStocks(keyword, from, size, join(markets), join(excludeMarkets), join(type1), join(type2), join(type3),
                dailyMargin, join(excludeType1), join(excludeType2), join(excludeType3), excludeNotSHSC);
    }

    @Override
    public Class<?> getDataType() {
        return StocksResponse.class;
    }

    @Override
    protected boolean onData(Object data) {
        stocks = ((StocksResponse) data).getList();
        // A null or empty list counts as no search result.
        return stocks != null && !stocks.isEmpty();
    }

    /**
     * 1 leaves out A shares outside Stock Connect.
     */
    public void setExcludeNotSHSC(int excludeNotSHSC) {
        this.excludeNotSHSC = excludeNotSHSC;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Stock> getStocks() {
        return stocks;
    }
}
