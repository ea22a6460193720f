/*
 * Wraps the watchlist groups to save, reusing the response's GroupBean, so groups read from
 * OptStockGroupResponse can be sent back unchanged together with its version.
 */
package com.fentalor.stock.module.quote.api.request;

import com.fentalor.stock.module.quote.api.response.OptStockGroupResponse;
import java.util.List;

/**
 * Saves the user's watchlist groups over a version.
 */
public class UpdateOptGroupRequest {
    private int version;
    /**
     * setGroup stores the list it is given without copying it, so later changes to that list show
     * in the request.
     */
    private List<OptStockGroupResponse.GroupBean> group;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<OptStockGroupResponse.GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<OptStockGroupResponse.GroupBean> group) {
        this.group = group;
    }
}
