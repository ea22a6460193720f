package com.fentalor.stock.module.quote.api.request;

import java.util.List;

/**
 * Asks for the daily Stock Connect capital-flow candles of codes (e.g. "HKSCHS"), count days from
 * offset (a day, 0 the latest).
 */
public class CapitalFlowKlineRequest {
    private List<String> codeList;
    private String ktype;
    private long offset;
    private int count;

    public List<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
