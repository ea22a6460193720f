/*
 * Wraps one list of A-share announcements read from the response body.
 */
package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AshareNoticeResponse {
    private List<AshareNoticeItem> list;

    public List<AshareNoticeItem> getList() {
        return list;
    }
}
