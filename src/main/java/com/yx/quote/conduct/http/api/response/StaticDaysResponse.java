package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The days (yyyyMMdd) that trade statistics can be asked for, newest first.
 */
public class StaticDaysResponse {
    private List<Long> list;

    public List<Long> getList() {
        return list;
    }
}
