package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Dividend records of an A share, newest first.
 */
@Keep
public class AshareDividendResponse {
    private List<DividendBean> list;

    public List<DividendBean> getList() {
        return list;
    }

    /**
     * One dividend record.
     */
    @Keep
    public static class DividendBean {
    }
}
