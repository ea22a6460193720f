package com.yx.basic.model.optstock.api.request;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Time-sharing lines of the funds with these symbols over the given number of days.
 */
@Keep
public class FundTimeSharingRequest {
    private List<String> symbols;
    private int days;

    public FundTimeSharingRequest(List<String> symbols, int days) {
        this.symbols = symbols;
        this.days = days;
    }
}
