package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.OptionChainData;
import java.util.List;

/**
 * One page of an option chain: calls and puts paired by strike (equal lengths), and where the
 * next page begins.
 */
public class OptionChainResponse {
    private double nextPageBegin;
    private List<OptionChainData> call;
    private List<OptionChainData> put;

    public double getNextPageBegin() {
        return nextPageBegin;
    }

    public List<OptionChainData> getCall() {
        return call;
    }

    public List<OptionChainData> getPut() {
        return put;
    }
}
