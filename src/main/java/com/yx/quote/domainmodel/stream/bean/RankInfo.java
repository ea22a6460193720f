package com.yx.quote.domainmodel.stream.bean;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

/**
 * One rank list: which list (market and plate code), how it is sorted (sortType field, sortDirection
 * 1 descending, 0 ascending), which window (from, count) at which quote level; after a response
 * also the quotes of the window and the list's total length.
 */
public class RankInfo {
    private String market;
    private String code;
    private int sortType;
    private int sortDirection;
    private int from;
    private int count;
    /**
     * 0 for the regular list.
     */
    private int type;
    private int level;
    private int total;
    private List<QuoteInfo> datas;

    public RankInfo(String market, String code, int sortType, int sortDirection, int from, int count, int type, int level) {
        this.market = market;
        this.code = code;
        this.sortType = sortType;
        this.sortDirection = sortDirection;
        this.from = from;
        this.count = count;
        this.type = type;
        this.level = level;
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getSortType() {
        return sortType;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public int getFrom() {
        return from;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int getQuoteLevel() {
        return level;
    }

    public int getTotal() {
        return total;
    }

    public List<QuoteInfo> getDatas() {
        return datas;
    }

    public QuoteInfo getQuoteInfo(int index) {
        return datas == null || index < 0 || index >= datas.size() ? null : datas.get(index);
    }

    public String getKeyValue() {
        return market + ":" + code + ":" + sortType + ":" + sortDirection + ":" + from + ":" + count + ":" + type + ":" + level;
    }
}
