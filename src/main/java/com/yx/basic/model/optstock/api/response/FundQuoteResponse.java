package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Fund quotes for the watchlist.
 */
@Keep
public class FundQuoteResponse {
    public List<ListDTO> list;

    /**
     * The quote of one fund: its last net asset value and that value's change in percent.
     */
    @Keep
    public static class ListDTO {
        public String symbol;
        public double netValue;
        public double changeRate;
    }
}
