package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Fund time-sharing lines for the watchlist.
 */
@Keep
public class FundTimeSharingResponse {
    public List<ListDTO> list;

    /**
     * The time-sharing line of one fund.
     */
    @Keep
    public static class ListDTO {
    }
}
